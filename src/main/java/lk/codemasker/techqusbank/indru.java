/*
 * Splash screen that waits three seconds, then checks whether Wi-Fi or mobile data is connected.
 * If either is, it opens MainActivity and finishes; otherwise it shows an alart_box error dialog.
 */
package lk.codemasker.techqusbank;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

public class indru extends AppCompatActivity {
     /**
      * Delay before the connection check, in milliseconds: 3000 ms.
      */
     private final int SPLASH_DISPLAY_LENGTH = 3000;
     LinearLayout imageView;

     public indru() {
     }

     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          this.setContentView(R.layout.activity_indru);
          (new Handler()).postDelayed(new Runnable() {
               public void run() {
                    ConnectivityManager cm = (ConnectivityManager)indru.this.getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    boolean wifi = wifiNetwork != null;
                    NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    boolean mobile = mobileNetwork != null;
                    // a missing network type (e.g. no mobile radio) counts as not connected
                    boolean wifiConnected = wifi && wifiNetwork.isConnected();
                    boolean mobileConnected = mobile && mobileNetwork.isConnected();
                    // The non-short-circuit | has the same result here because both booleans are
                    // already computed.
                    if (wifiConnected | mobileConnected) {
                         Intent mainIntent = new Intent(indru.this, MainActivity.class);
                         indru.this.startActivity(mainIntent);
                         // Finishing removes the splash from the back stack, so Back from
                         // MainActivity does not return here.
                         indru.this.finish();
                    }else{
                         alart_box alartBox = new alart_box();
                         alartBox.showDialog(indru.this,"ERROR 404","No Internet connection . Make sure that Wifi or Mobile data is Turned on !, then try again");


                    }
               }
          }, SPLASH_DISPLAY_LENGTH);

     }
}
