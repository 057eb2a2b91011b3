/*
 * Posts the package name to the backend's more_apps endpoint with AsyncHttpClient, parses the JSON
 * reply with Gson into AdsResponse, and fills the list through the inner AppsAdapter. The response
 * handler runs on the thread that started the request, here the main thread, so the adapter is set
 * and toasts are shown directly. Each row loads its icon with Glide from the base URL plus the
 * item's icon path, and a tap opens the item's redirect link.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.AdItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.AdsResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import java.util.List;

/**
 * Opened by the home screen's rate and My Design buttons: the maker's other apps from the backend
 * (AdsResponse), each opening its link.
 */
public class MoreAppsActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public PreferenceHelper preferenceHelper;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_more_apps);
        findViewById(R.id.img_back).setOnClickListener(view -> finish());
        recyclerView = findViewById(R.id.rv_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        preferenceHelper = new PreferenceHelper(this);
        RequestParams requestParams = new RequestParams();
        // The request's only field is this app's package name.
        requestParams.put("pkg_name", getPackageName());
        // The scheme is forced to https for this request only; the icon URLs below still use the
        // base URL as stored. The "more_apps" token passes through encoding unchanged.
        new AsyncHttpClient().post(preferenceHelper.getBaseUrl(this).replace("http:", "https:")
                + preferenceHelper.getEndpoint(this, "more_apps"), requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                AdsResponse response = new Gson().fromJson(result.toString(), AdsResponse.class);
                // With no ads data, the list stays empty and no message shows.
                if (response.getAdsData() != null) {
                    recyclerView.setAdapter(new AppsAdapter(response.getAdsData()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(MoreAppsActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(MoreAppsActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.Holder> {
        /**
         * Held by reference; the adapter never copies or changes the list.
         */
        public final List<AdItem> apps;

        public AppsAdapter(List<AdItem> apps) {
            this.apps = apps;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // With attachToRoot false, the RecyclerView adds the row itself, while passing the
            // parent still applies the row's layout params.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_more_app, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            AdItem app = apps.get(position);
            holder.name.setText(app.getName());
            // The icon path is appended to the base URL with no separator added.
            Glide.with(MoreAppsActivity.this).load(preferenceHelper.getBaseUrl(MoreAppsActivity.this) + app.getIcon()).into(holder.icon);
            // The listener is replaced on every bind, so a recycled row always opens its current
            // item's link.
            holder.itemView.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getRedirectUrl()))));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView name;

            public Holder(View view) {
                super(view);
                icon = view.findViewById(R.id.img_icon);
                name = view.findViewById(R.id.txt_name);
            }
        }
    }
}
