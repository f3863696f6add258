/*
 * Fills SectionAdapter's header hook for the list shown by PinpaiRightFragment. A letter header
 * appears above each run of contacts that share a header value.
 */
package net.bravitec.extend;

import android.content.Context;
import android.widget.TextView;

import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder;

import net.bravitec.extend.listview.SectionAdapter;
import net.bravitec.fragment.PinpaiRightFragment;
import net.bravitec.model.Contacts;

public class LetterSectionAdapter extends SectionAdapter {

    public LetterSectionAdapter(Context context, PinpaiRightFragment fragment) {
        super(context,fragment);
    }

    @Override
    public void setHeaderLogic(Contacts contacts, TextView tvHead, EasyRecyclerViewHolder holder, int position) {
        // show the header only where the letter changes from the previous item
        if (position == 0) {
            setHeader(true,tvHead,contacts.getHeader());
        } else {
            Contacts preContacts = (Contacts) getItem(position - 1);
            // Headers are compared with equals, so a null header on the current item throws. For
            // example, headers A, A, B show a header on items 0 and 2 only.
            if (contacts.getHeader().equals(preContacts.getHeader())) {
                setHeader(false,tvHead,null);
            } else {
                setHeader(true,tvHead,contacts.getHeader());
            }
        }
    }

}
