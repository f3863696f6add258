/*
 * Builds one page of the search screen's headline ticker. newInstance puts the headline into the
 * fragment's arguments bundle under "title", and onCreateView reads it back to fill a single-line,
 * vertically centred TextView.
 */
package net.bravitec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 搜索页资讯滚动条的一页：显示一条资讯标题
 */
public class ContentFragment extends Fragment {

    /**
     * Keeping the title in the arguments bundle, not in a field, lets the framework hand it back
     * when it recreates the fragment.
     */
    public static ContentFragment newInstance(String title) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setText(getArguments().getString("title"));
        return textView;
    }
}
