/*
 * Binds Contacts items into a one-layout recycler list, showing each item's name and logo and
 * forwarding a row click to the fragment's jump with that row's position. It also builds the
 * section index used by a sidebar. getSections clears and refills three shared structures: the
 * section list and two SparseIntArray maps. getPositionForSection and getSectionForPosition only
 * read those maps, so getSections must run first and again after the data changes.
 */
package net.bravitec.extend.listview;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter;
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder;
import com.camnter.easyrecyclerviewsidebar.helper.EasyRecyclerSectionIndexer;
import com.camnter.easyrecyclerviewsidebar.sections.EasyImageSection;
import com.camnter.easyrecyclerviewsidebar.sections.EasySection;

import java.util.ArrayList;
import java.util.List;

import net.bravitec.activity.R;
import net.bravitec.fragment.PinpaiRightFragment;
import net.bravitec.model.Contacts;
import net.bravitec.util.BitmapHelp;

public class SectionAdapter extends EasyRecyclerViewAdapter implements EasyRecyclerSectionIndexer<EasySection> {

    private Context mContext;
    private PinpaiRightFragment prf;
    /**
     * Maps a section index to the adapter position of that section's first item. It is filled only
     * by getSections.
     */
    private SparseIntArray positionOfSection;
    /**
     * Maps every adapter position to the index of the section that position falls in. It is filled
     * only by getSections.
     */
    private SparseIntArray sectionOfPosition;
    /**
     * The same list object is cleared and refilled on each getSections call, so a caller holding
     * an earlier returned list sees it change.
     */
    private List<EasySection> easySections;

    public SectionAdapter(Context context,PinpaiRightFragment prf) {
        this.mContext = context;
        this.prf = prf;
    }

    @Override
    public int[] getItemLayouts() {
        return new int[]{R.layout.item_image_section};
    }

    @Override
    public int getRecycleViewItemType(int position) {
        return 0;
    }

    @Override
    public void onBindRecycleViewHolder(EasyRecyclerViewHolder holder, final int position) {
        // A null item returns early and leaves the recycled row showing whatever it bound last.
        final Contacts item = (Contacts) this.getItem(position);
        if (item == null) {
            return;
        }
        final TextView headerTextView = holder.findViewById(R.id.section_header_tv);
        ImageView imageView = holder.findViewById(R.id.section_iv);
        TextView textView = holder.findViewById(R.id.section_name_tv);
        if (!TextUtils.isEmpty(item.name)) {
            textView.setText(item.name);
        } else {
            textView.setText("");
        }
        // Unlike name, logo is read directly, so a null logo throws here. The else branch clears
        // the drawable so a reused row does not keep the previous item's logo.
        if (!item.logo.isEmpty()) {
            BitmapHelp.display(mContext, item.logo, imageView);
        } else {
            imageView.setImageDrawable(null);
        }
        final RelativeLayout layout = holder. findViewById(R.id.item_layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time.
                prf.jump(position);
            }
        });
        this.setHeaderLogic(item, headerTextView, holder, position);
    }

    public void setHeaderLogic(Contacts contacts, TextView header, EasyRecyclerViewHolder holder, int position) {

    }

    public void setHeader(boolean enabled, TextView headerTextView, String headerText) {
        if (enabled) {
            headerTextView.setText(headerText);
            headerTextView.setVisibility(View.VISIBLE);
        } else {
            headerTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public List<EasySection> getSections() {
        // The list and both maps are created lazily here, so the two lookup methods below throw
        // NullPointerException if they are called before the first getSections.
        resetSectionCache();
        int count = this.getItemCount();
        if (count < 1) {
            return easySections;
        }
        for (int index = 0; index < count; index++) {
            Contacts contacts = (Contacts) this.getItem(index);
            String sectionName = contacts.getHeader();
            // l is the index of the last section added, or 0 while none exists.
            int l = 0;
            int size = easySections.size();
            if (size == 0) {
                l = size;
            } else {
                l = size - 1;
            }
            if (contacts.top) {
                // A top item at index 0 opens section 0. Anywhere else it opens a new section
                // after the last one, at l + 1.
                int sdf = index != 0 ? ++l : l;
                positionOfSection.put(sdf, index);
                easySections.add(new EasyImageSection(contacts.resId, this.getEasyImageSection(), index));
            } else {
                // If the last section is an image section, or its letter differs from this item's
                // header, a new letter section is opened at l + 1. If the letter matches, the item
                // joins section l.
                if (l < easySections.size()) {
                    EasySection easySection = easySections.get(l);
                    if (easySection instanceof EasyImageSection) {
                        // other section
                        easySections.add(new EasySection(sectionName));
                        ++l;
                        positionOfSection.put(l, index);
                    } else if (easySections.get(l).letter.equals(sectionName)) {
                        // no operation
                    } else {
                        // other section
                        easySections.add(new EasySection(sectionName));
                        ++l;
                        positionOfSection.put(l, index);
                    }
                } else {
                    // Reached only when no section exists yet, so this item opens section 0.
                    if (l == 0) {
                        easySections.add(new EasySection(sectionName));
                        positionOfSection.put(l, index);
                    }
                }
            }
            // This is recorded for every item, including items that joined an existing section.
            // Example: items [top, "A", "A", "B"] give sections [image, A, B], positionOfSection
            // {0:0, 1:1, 2:3} and sectionOfPosition {0:0, 1:1, 2:1, 3:2}.
            sectionOfPosition.put(index, l);
        }

        return easySections;
    }


    private void resetSectionCache() {
        if (easySections == null) {
            easySections = new ArrayList<>();
        }
        if (easySections.size() > 0) {
            easySections.clear();
        }
        if (sectionOfPosition == null) {
            sectionOfPosition = new SparseIntArray();
        }
        if (sectionOfPosition.size() > 0) {
            sectionOfPosition.clear();
        }
        if (positionOfSection == null) {
            positionOfSection = new SparseIntArray();
        }
        if (positionOfSection.size() > 0) {
            positionOfSection.clear();
        }
    }


    @Override
    public int getPositionForSection(int section) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown section maps to the first
        // item.
        return positionOfSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // An unknown position likewise maps to section 0.
        return sectionOfPosition.get(position);
    }

    /**
     * Image type passed to each EasyImageSection
     *
     * @return int
     */
    public int getEasyImageSection() {
        return 0x00000A2A;
    }

}
