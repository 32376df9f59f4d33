/*
 * List adapter that shows one text label per tag. Each label highlights itself through the hosting
 * BaseActivity's content view when its focus changes, and reports clicks to a registered listener
 * along with its position. The context must be a BaseActivity. For tab type 0 it must also be a
 * LabelActivity, because the label for the first tag of that tab is stored in the activity's
 * tagListView field. A listener has to be set before any label is clicked.
 */
package tv.pelbevex.migu.newappui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.activities.LabelActivity;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.webservice.entry.AllTagListEntry;

public class LabelAdapter extends BaseAdapter {

    private Context                           context;
    private ArrayList<AllTagListEntry.Tag>    tags;
    private OnItemClickListener               listener;
    /**
     * getView treats only tab type 0 differently, and only for position 0.
     */
    private int                               tabType;

    public LabelAdapter(Context context, ArrayList<AllTagListEntry.Tag> tags,int tabType) {
        this.context = context;
        this.tabType = tabType;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        LabelHolder holder = null;
        if (view == null) {
            holder = new LabelHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_iteam_label_theme, null);
            holder.label = (TextView) view.findViewById(R.id.label_text);
            view.setTag(holder);
        } else {
            holder = (LabelHolder) view.getTag();
        }


        holder.label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                ((BaseActivity)context).getContentView().highlightViewPlain(view);
            }
        });
        // Position 0 can be bound more than once, so tagListView ends up holding whichever label
        // view last showed the first tag.
        if(tabType == 0 && position == 0){
            ((LabelActivity)context).tagListView = holder.label;
        }
        holder.label.setText(tags.get(position).tagName);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback passes the position captured at bind time together with the clicked
                // label view.
                listener.onItemClick(position,view);
            }
        });

        return view;
    }

    /**
     * A null argument is ignored and the previous listener is kept, so a listener cannot be
     * cleared once set.
     */
    public void setOnItemClickListener(OnItemClickListener mlistener) {
        if (mlistener != null) {
            this.listener = mlistener;
        }
    }

    public class LabelHolder {
        TextView label;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position,View view);
    }
}
