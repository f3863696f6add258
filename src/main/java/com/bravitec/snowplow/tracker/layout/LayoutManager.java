/*
 * Places a full-size TrackLayout overlay on an activity's decor view and connects its click and
 * item-click handlers to Snowplow.instance(); unwrap removes the overlay and clears its handlers.
 * Also works out page titles for activities and fragments. The title comes from the window title
 * when it differs from the previous one, otherwise from a titlebar_tv_title TextView found by a
 * breadth-first view search, otherwise from the class name. It also reads a view's id entry name
 * and content description, and lists the leaf views under a container.
 */
package com.bravitec.snowplow.tracker.layout;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravitec.snowplow.tracker.Snowplow;
import com.bravitec.snowplow.tracker.handler.OnClickHandler;
import com.bravitec.snowplow.tracker.handler.OnItemClickHandler;
import com.bravitec.snowplow.tracker.utils.Util;

import java.util.ArrayList;
import java.util.List;

public final class LayoutManager {

    private static final String ACTIVITY = "Activity";
    private static final String MRO_TITLE_BAR_TITLE = "titlebar_tv_title";
    private static final String ID = "id";

    /**
     * Returns the overlay after adding it to the decor view, or null when the decor view is not a
     * ViewGroup; callers keep it to pass to unwrap.
     */
    public static TrackLayout wrap(final Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            TrackLayout trackLayout = new TrackLayout(activity);
            trackLayout.registerClickFunc(new OnClickHandler() {
                @Override
                public void click(View view) {
                    Snowplow.instance().trackViewClick(view);
                }
            });
            trackLayout.registerItemClickFunc(new OnItemClickHandler() {
                @Override
                public void click(AdapterView<?> parent, View view, int position,
                        long id) {
                    Snowplow.instance().trackAdapterViewClick(parent, view, position, id);
                }
            });
            ((ViewGroup) decorView).addView(trackLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The very large elevation keeps the overlay drawn above the decor view's other
            // children where elevation is supported.
            ViewCompat.setElevation(trackLayout, 999999f);
            return trackLayout;
        }

        return null;
    }

    public static void unwrap(Activity activity, TrackLayout trackLayout) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).removeView(trackLayout);
        }
        // Handlers are cleared even when the decor view is not a ViewGroup, so trackLayout must be
        // non-null.
        trackLayout.unregister();
    }

    /**
     * Walks every descendant breadth-first. size grows as children are appended, so the loop also
     * visits views added during it.
     */
    public static List<View> subViews(ViewGroup view) {
        List<View> views = new ArrayList<>(visibleViews(view));
        if (views.isEmpty()) {
            return views;
        }

        int size = views.size();
        for (int i = 0; i < size; i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) {
                List<View> views0 = visibleViews((ViewGroup) v);
                views.addAll(views0);
                size += views0.size();
            }
        }

        // Containers are then dropped, leaving leaf views in traversal order; a single child is
        // kept even if it is a ViewGroup. Example: [LinearLayout[Button, TextView], ImageView]
        // becomes [ImageView, Button, TextView].
        if (views.size() > 1) {
            for (int i = 0, len = views.size(); i < len; ) {
                View v = views.get(i);
                if (v instanceof ViewGroup) {
                    views.remove(i);
                    len--;
                } else {
                    i++;
                }
            }
        }

        return views;
    }

    /**
     * Collects every direct child in order, without filtering on visibility.
     */
    private static List<View> visibleViews(ViewGroup view) {
        int childCount = view.getChildCount();
        List<View> children = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; i++) {
            children.add(view.getChildAt(i));
        }

        return children;
    }

    /**
     * Uses the activity title if it differs from the previous one, otherwise the
     * MRO title bar text, otherwise the class name without the "Activity" suffix.
     */
    public static String getPageTitle(Activity activity, String previousPageTitle) {
        String title = "";
        if (activity.getTitle() != null) {
            title = activity.getTitle().toString();
        }
        // previousPageTitle must be non-null. Any change in the window title is returned as is,
        // even an empty one.
        if (!previousPageTitle.equals(title)) {
            return title;
        }
        String pageTitle = findMroTitleBar(activity.getWindow().getDecorView());
        if (pageTitle != null) {
            // Writing the found text back as the activity title puts it into the window title for
            // later calls.
            activity.setTitle(pageTitle);
            return pageTitle;
        }
        String className = activity.getClass().getSimpleName();
        // Strips a trailing Activity. For MainActivity, i = 12 - 8 = 4 and the last match is at 4,
        // giving Main. Names shorter than the suffix give a negative i and stay unchanged.
        int i = className.length() - ACTIVITY.length();
        if (i >= 0 && className.lastIndexOf(ACTIVITY) == i) {
            className = className.substring(0, i);
        }

        return Util.lowFirstKey(className);
    }

    public static String getPageTitle(Fragment fragment, String previousPageTitle) {
        String title = "";
        if (fragment.getActivity() != null && fragment.getActivity().getTitle() != null) {
            title = fragment.getActivity().getTitle().toString();
        }
        if (!previousPageTitle.equals(title)) {
            return title;
        }
        // getView() may be null; the search then matches nothing and returns null. Unlike the
        // activity version, the found text is not stored.
        String pageTitle = findMroTitleBar(fragment.getView());
        if (pageTitle != null) {
            return pageTitle;
        }

        String className = fragment.getClass().getSimpleName();
        int i = className.length() - ACTIVITY.length();
        if (i >= 0 && className.lastIndexOf(ACTIVITY) == i) {
            className = className.substring(0, i);
        }

        return Util.lowFirstKey(className);
  }
    /**
     * Breadth-first search for the first TextView whose id entry is titlebar_tv_title. len is
     * refreshed after each append so queued children are visited too. AdapterView subtrees are not
     * searched, and a matched view with null text gives null.
     */
    private static String findMroTitleBar(View decorView) {
        List<View> views = new ArrayList<>();
        views.add(decorView);

        for (int i = 0, len = views.size(); i < len; i++) {
            View v = views.get(i);
            if (v instanceof TextView && MRO_TITLE_BAR_TITLE.equals(getIdResource(v))) {
                CharSequence title = ((TextView) v).getText();
                return title != null ? title.toString() : null;
            }
            if (v instanceof AdapterView) {
                continue;
            }
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                List<View> views0 = visibleViews(vg);
                views.addAll(views0);
                len = views.size();
            }
        }

        return null;
    }

    /**
     * Returns the entry name only for resources of type id. A view without a positive id, or with
     * an id the resources cannot resolve, gives null.
     */
    public static String getIdResource(View view) {
        Resources resources = view.getResources();
        int id = view.getId();
        String typeEntry = null;
        if (id > 0 && resources != null) {
            try {
                String typeName = resources.getResourceTypeName(id);
                String entryName = resources.getResourceEntryName(id);
                if (ID.equals(typeName)) {
                    typeEntry = entryName;
                }
            } catch (Resources.NotFoundException e) {
                // Ignore
            }
        }

        return typeEntry;
    }

    /**
     * Returns the content description, or null when it is absent or equals resumeName; resumeName
     * must be non-null.
     */
    public static String getModule(View view, String resumeName) {
        CharSequence name = view.getContentDescription();
        return name != null && !resumeName.equals(name.toString()) ? name.toString() : null;
    }
}
