/*
 * RecyclerView adapter for search_data entries that can be filtered by text. It keeps two lists:
 * list holds every entry and filter_lt holds what is displayed, and both start as the same list.
 * getFilter matches the query against title and subject off the UI thread, and publishResults
 * swaps in the result and refreshes the rows. Binding picks an icon from cat, and a tap picks the
 * target screen from cat as well.
 */
package lk.codemasker.techqusbank;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class row_search extends RecyclerView.Adapter<row_search.MyHoder> implements Filterable {

    ArrayList<search_data> list;
    ArrayList<search_data> filter_lt;
    Context context;

    public row_search(ArrayList<search_data> list, Context context){
        this.list= list;
         // filter_lt shares the list reference rather than copying it, so until a filter runs the
         // displayed rows are exactly the full list.
         filter_lt = list;
        this.context = context;

    }

    @Override
    public MyHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pprow,parent,false);
        MyHoder myHoder = new MyHoder(view);
        return myHoder;
    }

    @Override
    public void onBindViewHolder(MyHoder holder, int position) {
        // Positions index the filtered list, which keeps them in step with getItemCount.
        final search_data mylist = filter_lt.get(position);
        holder.title.setText(mylist.getTitle());
        holder.dis.setText("Updated Date" + " " + mylist.getDate());

        // "pp", "tm" and "bk" each map to their own icon. Any other category sets no icon.
        if(mylist.getCat().equals("pp")){
            holder.list_icon.setBackgroundResource(R.drawable.pp);
        }else if(mylist.getCat().equals("tm")){
            holder.list_icon.setBackgroundResource(R.drawable.tm);
        }else if(mylist.getCat().equals("bk")){
                holder.list_icon.setBackgroundResource(R.drawable.other);
        }


        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "pp" and "tm" open file, and "bk" opens file_tr. Each passes id as file_id and
                // cat as cat. A tap on a row with any other category does nothing.
                if(mylist.getCat().equals("pp")){
                    Intent intent = new Intent(context,file.class);
                    intent.putExtra("file_id",mylist.getId().toString());

                    intent.putExtra("cat",mylist.getCat().toString());
                    context.startActivity(intent);
                }else if(mylist.getCat().equals("tm")){
                    Intent intent = new Intent(context,file.class);
                    intent.putExtra("file_id",mylist.getId().toString());
                    intent.putExtra("cat",mylist.getCat().toString());
                    context.startActivity(intent);
                }else if(mylist.getCat().equals("bk")){
                    Intent intent = new Intent(context,file_tr.class);
                    intent.putExtra("file_id",mylist.getId().toString());
                    intent.putExtra("cat",mylist.getCat().toString());
                    context.startActivity(intent);
                }

            }

        });
    }

    @Override
    public int getItemCount() {
        return filter_lt.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both the query and the fields are lowercased, so matching ignores case. For
                // example, "BIO" becomes "bio" and matches subject "Biology Technology".
                String query = charSequence.toString().toLowerCase();
                // The result stays local until publishResults, since this runs off the UI thread
                // while the list may still read filter_lt.
                ArrayList<search_data> found;
                if(query.isEmpty()){
                    // An empty query returns the full list directly instead of testing every
                    // entry.
                    found = list;
                }else{
                    ArrayList<search_data> filtered = new ArrayList<>();
                    for (search_data searchData : list) {

                        // A match anywhere in the title or the subject is enough. For example,
                        // "tech" matches every subject containing "Technology".
                        if(searchData.getTitle().toLowerCase().contains(query) || searchData.getSubject().toLowerCase().contains(query) ){
                            filtered.add(searchData);

                        }
                    }

                    found = filtered;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // publishResults runs on the UI thread, so swapping the list here and then calling
                // notifyDataSetChanged keeps bound rows and the item count consistent.
                filter_lt = (ArrayList<search_data>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Caches the four row views of the shared pprow layout, looked up by the same ids that pprow's
     * holder uses.
     */
    static class MyHoder extends RecyclerView.ViewHolder{

        TextView title,dis;
        FrameLayout action;
        ImageView list_icon;

        public MyHoder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.list_title_pp);
            dis = itemView.findViewById(R.id.list_sub_pp);
            action = itemView.findViewById(R.id.list_item);
            list_icon =itemView.findViewById(R.id.list_icon);

        }
    }
}
