/*
 * Binds a list of requrie_datas to require_row layouts, filling the subject, year and message of
 * each row into three TextViews that its holder finds once. The adapter keeps the caller's list
 * object itself, so after the list changes the caller must call a notify method before the rows
 * refresh.
 */
package lk.codemasker.techqusbank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter for the requests under "required": subject, year and message of each.
 */
public class require_row extends RecyclerView.Adapter<require_row.MyHoder> {
    List<requrie_datas> list;
    Context context;

    public require_row(List<requrie_datas> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the row layout's size parameters apply.
        View view = LayoutInflater.from(context).inflate(R.layout.require_row, parent, false);
        MyHoder myHoder = new MyHoder(view);
        return myHoder;
    }

    @Override
    public void onBindViewHolder(MyHoder holder, int position) {
        requrie_datas mylist = list.get(position);
        holder.subject.setText(mylist.getSubject());
        holder.year.setText(mylist.getYear());
        holder.message.setText(mylist.getMessage());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the three TextViews so that binding a row does not search its view tree again.
     */
    static class MyHoder extends RecyclerView.ViewHolder {
        TextView subject, year, message;

        public MyHoder(View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.req_subject);
            year = itemView.findViewById(R.id.req_year);
            message = itemView.findViewById(R.id.req_message);
        }
    }
}
