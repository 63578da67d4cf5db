/*
 * Decides the first screen. When online, it fetches the inner and outer image names once and
 * stores them as full URLs before opening the home screen; when offline, or on any request or
 * parse failure, it opens the home screen directly. openHome maps the stored login code to a
 * screen (1 UserNavigation, 2 NavigationPartner, 3 NavigationShop, anything else NavigationScreen)
 * and finishes the splash so back can't return to it.
 */
package com.fenranix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenranix.App.AppController;
import com.fenranix.Common.Const;
import com.fenranix.Common.Shaved_shared_preferences;
import com.fenranix.FPUser.NavigationPartner;
import com.fenranix.Shop.NavigationShop;
import com.fenranix.user.UserNavigation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: stores the inner and outer logo URLs, then opens the home of the signed-in role.
 */
public class SplashScreen extends AppCompatActivity {
    String TAG = "SplashScreen ";
    Shaved_shared_preferences shaved_shared_preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());

        if (AppController.getInstance().isOnline()) {
            FETCH_IMAGES();
        } else {
            openHome();
        }
    }

    /**
     * There is no progress dialog: the splash layout stays up until one of the two listeners calls
     * openHome, and each path calls it exactly once.
     */
    private void FETCH_IMAGES() {
        Log.e(TAG + " url", Const.URL_Inner_outerImgs);
        StringRequest strReq = new StringRequest(Request.Method.GET, Const.URL_Inner_outerImgs, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray data = jObj.getJSONArray("data");
                    // Only the first data entry is used, and each stored value is
                    // Const.URL_ImagesBaseUrl followed by the name exactly as received.
                    JSONObject obj = data.getJSONObject(0);
                    shaved_shared_preferences.set_innerImg(Const.URL_ImagesBaseUrl + obj.getString("inner_image"));
                    shaved_shared_preferences.set_outerImg(Const.URL_ImagesBaseUrl + obj.getString("outer_image"));
                } catch (JSONException e) {
                    // On a parse failure, any value not yet set keeps its previously stored URL,
                    // and openHome still runs below.
                    Log.e(TAG + " Except =", e.toString());
                }
                openHome();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG + " error", error.toString());
                openHome();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        AppController.getInstance().getRequestQueue().add(strReq);
    }

    private void openHome() {
        Intent intent;
        // LoginPartners writes codes 2 and 3; any code outside 1 to 3 falls through to the guest
        // screen.
        switch (shaved_shared_preferences.get_user_login()) {
            case 1:
                intent = new Intent(getApplicationContext(), UserNavigation.class);
                break;
            case 2:
                intent = new Intent(getApplicationContext(), NavigationPartner.class);
                break;
            case 3:
                intent = new Intent(getApplicationContext(), NavigationShop.class);
                break;
            default:
                intent = new Intent(getApplicationContext(), NavigationScreen.class);
                break;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        finish();
    }
}
