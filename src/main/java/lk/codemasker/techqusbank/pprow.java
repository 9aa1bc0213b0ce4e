/*
 * RecyclerView adapter that shows pp_datas entries as rows, each with a title and a line giving
 * exam year and date. Each bind also creates and loads an interstitial ad and stores it in a
 * shared field. Tapping a row shows that ad if it has finished loading, then opens file with the
 * entry id and category "pp". Rows whose cat is "pp" get the pp icon.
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

public class pprow extends RecyclerView.Adapter<pprow.MyHoder> {

    List<pp_datas> list;
    Context context;

    private InterstitialAd mInterstitialAd;


    public pprow(List<pp_datas> list, Context context){
        this.list= list;
        this.context = context;

    }

    @Override
    public MyHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pprow,parent,false);
        pprow.MyHoder myHoder = new pprow.MyHoder(view);
        return myHoder;
    }

    @Override
    public void onBindViewHolder(MyHoder holder, int position) {
        final  pp_datas mylist = list.get(position);
        holder.title.setText(mylist.getTitle());
        // Produces text of the form "Exam Year <year>, Updated Date <date>".
        holder.dis.setText("Exam Year" + " " + mylist.getYear() + ", Updated Date" + " " + mylist.getDate());

        // The field holds the ad from the most recent bind, so a tap on any row checks and shows
        // that latest ad.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        if(mylist.getCat().equals("pp")){
            // Only "pp" sets an icon. Rows with other categories keep whatever background the
            // layout or a recycled view already has.
            holder.list_icon.setBackgroundResource(R.drawable.pp);
        }

        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file screen opens whether or not the ad was ready, so the ad never delays
                // navigation.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                }

                Intent intent = new Intent(context,file.class);
                intent.putExtra("file_id",mylist.getId().toString());

                // The category is always passed as "pp" here, whatever the entry's own cat.
                intent.putExtra("cat","pp");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // If list is null, size() throws inside the try, the exception is caught, and the count
        // falls back to 0. An empty list also gives 0.
        int arr = 0;

        try{
            if(list.size() == 0){

                arr = 0;
            }else{
                arr =list.size();
            }
        }catch (Exception e){

        }

        return arr;
    }


    /**
     * Holds the row views, looked up once per inflated layout so binding does not search the view
     * tree again.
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
