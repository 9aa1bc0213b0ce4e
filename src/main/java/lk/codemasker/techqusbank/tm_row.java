/*
 * Binds tmdatas records to pprow rows, showing the title and a line with exam year, term and date.
 * Each bind creates an interstitial ad and loads it into one shared field. A row click shows that
 * ad if it has loaded, then opens the file activity with the record id and the category "tm".
 */
package lk.codemasker.techqusbank;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class tm_row extends RecyclerView.Adapter<tm_row.MyHoder> {
    List<tmdatas> list;


    Context context;
    /**
     * One field for all rows: the click handler reads it at click time, so it sees the ad made by
     * the most recent bind.
     */
    private InterstitialAd mInterstitialAd;

    public tm_row(List<tmdatas> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyHoder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.pprow,parent,false);
        MyHoder myHoder= new MyHoder(view);
        return myHoder;
    }

    @Override
    public void onBindViewHolder(MyHoder holder, int position) {
       final tmdatas mylist= list.get(position);
       holder.title.setText(mylist.getTitle());
        holder.dis.setText("Exam Year "+mylist.getYear()+" ,Term "+mylist.getTerm()+", Date "+mylist.getDate());
        // Only the "tm" category sets the tm icon; a row with another category keeps the
        // background it already had, which may come from a recycled row.
        if(mylist.getCat().equals("tm")){
            holder.list_icon.setBackgroundResource(R.drawable.tm);
        }
        //add show
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
       holder.action.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (mInterstitialAd.isLoaded()) {
                   mInterstitialAd.show();

               }
               // The target screen receives "file_id" and "cat"; cat is always "tm" here and is
               // not read from the record.
               Intent a=new Intent(context,file.class);
               a.putExtra("file_id",mylist.getId());
               a.putExtra("cat","tm");
               context.startActivity(a);
           }
       });

    }

    @Override
    public int getItemCount()  {

        // Gives the same result as list.size(); the catch returns 0 if that call throws, as for a
        // null list.
        int arr = 0;
        try{
            if(list.size()==0){
                arr = 0;
            }
            else {
                arr = list.size();
            }
        }catch (Exception e){

        }

        return arr;
    }

    static class MyHoder extends RecyclerView.ViewHolder {
        TextView title,dis;
        FrameLayout action;
        ImageView list_icon;
        public MyHoder(View itemView) {
            super(itemView);

            title=itemView.findViewById(R.id.list_title_pp);
            dis=itemView.findViewById(R.id.list_sub_pp);
            action=itemView.findViewById(R.id.list_item);
            list_icon=itemView.findViewById(R.id.list_icon);
        }
    }
}
