/*
 * List adapter that shows the history's messages one row per item. Each row has a text that loads
 * the message into the input field and a button that deletes it. It keeps the list that
 * history.getItems() returned and reads that list on every call rather than copying it.
 */
package kr.melverio.fingervoice.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import kr.melverio.fingervoice.R;
import kr.melverio.fingervoice.core.RecentHistory;

public class MessageAdapter extends BaseAdapter {

    Context context;
    RecentHistory history;
    ArrayList<String> messages;

    public MessageAdapter(Context context, RecentHistory history) {
        this.context = context;
        this.history = history;
        // The reference is taken before history.load() runs. Only the list object returned here is
        // ever read by this adapter and its listeners.
        this.messages = history.getItems();
        history.load();
    }

    public String getMessage(int position) {
        // A position outside the list makes the list's get throw; it is not mapped to null.
        return (messages != null) ? messages.get(position) : null;
    }

    @Override
    public int getCount() {
        return (messages != null) ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent means the layout params of the row layout's root are
            // not applied.
            view = inflater.inflate(R.layout.message_list_item, null);
        }

        // Views are looked up on every bind, and new click listeners are attached below, so a
        // recycled row acts on its current position rather than the one it was first built for.
        TextView textView = (TextView) view.findViewById(R.id.textview_message);
        Button button = (Button) view.findViewById(R.id.button_delete);

        if (messages != null) {
            String message = messages.get(position);
            if (message != null) {
                textView.setText(message);
            }
        }

        // 각 히스토리 항목에 대한 이벤트 리스너를 추가합니다.
        textView.setOnClickListener(new MessageTextClickListener(this, position));
        button.setOnClickListener(new MessageDeleteListener(this, position));

        return view;
    }
}
