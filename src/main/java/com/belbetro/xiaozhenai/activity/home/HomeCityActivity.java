/*
 * Lets the user pick a city, either the device's located city or one from an alphabetised list
 * with a header entry at the top. onCreate chooses between a filter row for an already chosen city
 * and a location row, then loadHotCities starts LoadCitiesTask. That task reads cities from the
 * local table and uses them if there are enough, otherwise loadCityList fetches them from the
 * server and rewrites the table. Both paths end by sending message 1 to handler, which binds
 * cityList to the RecyclerView. Choices leave through EventBus tag "tag_select_home", and choosing
 * from the list needs a VIP account.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_VipActivity;
import com.belbetro.xiaozhenai.adapter.CityListAdapter;
import com.belbetro.xiaozhenai.db.City;
import com.belbetro.xiaozhenai.db.CityDbHelper;
import com.belbetro.xiaozhenai.db.DbTableHelper;
import com.belbetro.xiaozhenai.utils.CityItemDecoration;
import com.belbetro.xiaozhenai.utils.CityListSorter;
import com.belbetro.xiaozhenai.utils.CityControlEvent;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.IntentUtils;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.LocationCache;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_findlove_city)
public class HomeCityActivity extends Base_ActionBarActivity {
    /**
     * Row holding the located-city label; onCreate hides it when a city was already chosen.
     */
    @ViewInject(R.id.lltv_locationcity)
    private LinearLayout locationLayout;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_locationcity)
    private TextView locationText;
    CityListAdapter cityAdapter;
    /**
     * Hot-city names from the resource array, passed to the adapter with the full list; only the
     * city field of each entry is set.
     */
    private List<City> hotCities = new ArrayList<>();
    /**
     * Full list shown by the adapter. It is replaced as a whole by the database query or the
     * server response, and findCityPosition and addHotCityEntry index into it.
     */
    List<City> cityList;
    private CityDbHelper cityDbHelper;
    @ViewInject(R.id.sample)
    private RelativeLayout sampleLayout;
    @ViewInject(R.id.tag)
    private TextView tagText;
    @ViewInject(R.id.tv_city)
    private TextView cityText;
    @ViewInject(R.id.ll_saixuan)
    private LinearLayout filterLayout;

    /**
     * Shows the city of a new location fix in the location label, and ignores null fixes.
     */
    @Subscriber(tag = "TAG_LOCATION_CHANGE")
    private void onLocationChanged(BDLocation location){
        if(location != null){
            locationText.setText(location.getCity());
        }
    }

    // Binds the loaded city list to the RecyclerView
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                cityAdapter = new CityListAdapter(HomeCityActivity.this,cityList,hotCities);
                recyclerView.addItemDecoration(new CityItemDecoration(HomeCityActivity.this,cityList));
                recyclerView.setLayoutManager(new LinearLayoutManager(HomeCityActivity.this));
                recyclerView.setAdapter(cityAdapter);
            }
        }
    };

    /**
     * Resets cityList to an empty list before the background load, so if the database query
     * throws, onPostExecute sees an empty list and falls back to the network.
     */
    private void loadHotCities(){
        cityList = new ArrayList<>();
        List<String> hotCityItems = Arrays.asList(getResources().getStringArray(R.array.hotcitynames));
        for(String city : hotCityItems){
            // Only the part before the first "-" is kept, so an entry "X-y" yields the city "X".
            String[] citySplits = city.split("-");
            City cityItem = new City();
            cityItem.setCity(citySplits[0]);
            hotCities.add(cityItem);
        }
        new LoadCitiesTask().execute("");
    }

    /**
     * Shows a non-cancelable progress dialog, queries the city table off the UI thread, then picks
     * the cached or the network path on the UI thread.
     */
    private class LoadCitiesTask extends AsyncTask<String, Integer, String> {
        Dialog loadingDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = DialogHelper.showProgress(HomeCityActivity.this, null, false);
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // Rows come back ordered by cname ascending, which is the order the index overlay
                // and findCityPosition rely on.
                cityList = cityDbHelper.query(null, null, null, null, null, "cname asc", null);
            } catch (Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The cached table is used only when it holds the full city list
            if (ToastUtil.isEmpty2(cityList) || cityList.size() < 363) {
                try {
                    // The dialog is dismissed before the request starts; loadCityList has no
                    // dialog of its own.
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    loadCityList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Cached rows are deduplicated and get the header entry before binding, matching
                // the shape of the network path.
                addHotCityEntry();
                handler.sendEmptyMessage(1);
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sends ucode to the city-list endpoint. Only a success message (what 0) with non-empty data
     * is used, and any other response leaves the list as it was.
     */
    private void loadCityList() {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        new HttpRequest(this, "https://api.example/citylist", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");
                    if(data==null || data.equals("")){
                        return;
                    }
                    Gson gson = new Gson();
                    final ArrayList<City> cities = gson.fromJson(data,new TypeToken<List<City>>(){}.getType());
                    if(cities != null){
                        // The parsed list is sorted before a header entry is inserted at index 0.
                        // Binding runs before the database write, so the screen does not wait for
                        // it.
                        CityListSorter sorter = new CityListSorter(cities);
                        ArrayList<City> citySorted = sorter.sort();
                        City hotCity = new City();
                        hotCity.setCname("热门");
                        hotCity.setCity("热门");
                        citySorted.add(0,hotCity);
                        cityList = citySorted;
                        handler.sendEmptyMessage(1);
                        // Clears the t_city table on a worker thread and inserts each parsed city,
                        // so the next LoadCitiesTask can read them back ordered by cname.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DbTableHelper.resetTable(HomeCityActivity.this, cityDbHelper, "t_city", null);
                                for (City city : cities) {
                                    cityDbHelper.insert(city);
                                }
                            }
                        }).start();
                    }
                }
            }
        });
    }

    @Event(R.id.tv_anquan)
    private void onLocateClick(View view){
        if(LocationCache.getInstance().getLocation()!=null){
            if(LocationCache.getInstance().getLocation().getCity()!=null){
                EventBus.getDefault().post(LocationCache.getInstance().getLocation().getCity(), "tag_select_home");
                closeActivity();
            }else{
                LogUtil.d("chengshi","333333333333333333333333333333");
                requestPermissionsCompat(Constants.LOCATE_TAG, 2);
            }
        }else{
            LogUtil.d("chengshi","111111111111111111111111111111");
            if(locationText.getText().toString().equals("定位城市")){
                LogUtil.d("chengshi","2222222222222222222222222");
                requestPermissionsCompat(Constants.LOCATE_TAG, 2);
            }
        }
    }

    @Subscriber(tag = "tag_select1")
    private void onCitySelected(String city) {
        if(getUserInfo2().getIs_vip()){
            EventBus.getDefault().post(city, "tag_select_home");
            Constants.selectedCity=city;
            closeActivity();
        }else{
            openActivity(Mine_VipActivity.class);
        }
    }

    /**
     * Switches to location mode and shows the cached located city if there is one. If reading the
     * cache throws, the label falls back to the placeholder text that onLocateClick checks for.
     */
    private void showLocationCity() {
        filterLayout.setVisibility(View.GONE);
        locationText.setVisibility(View.VISIBLE);
        try {
            if(LocationCache.getInstance().getLocation()!=null && LocationCache.getInstance().getLocation().getCity()!=null){
                locationText.setText(LocationCache.getInstance().getLocation().getCity());
            }
        } catch (Exception e) {
            locationText.setText("定位城市");
        }
    }

    @Event(R.id.tv_queding)
    private void onConfirmClick(View view) {
        Constants.selectedCity="";
        if(LocationCache.getInstance().getLocation()!=null && LocationCache.getInstance().getLocation().getCity()!=null){
            EventBus.getDefault().post(LocationCache.getInstance().getLocation().getCity(), "tag_select_home");
            finish();
        }
    }

    @Subscriber(tag = "TAG_CITYCONTROL")
    public void onCityControlEvent(CityControlEvent messageEvent) {
        LogUtil.d("city","messageEvent=" + messageEvent.toString());
        if(messageEvent.getTag().equals("up")){
            sampleLayout.setVisibility(View.GONE);
        }else{
            sampleLayout.setVisibility(View.VISIBLE);
            tagText.setText(messageEvent.getTag());
            if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager cityListLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                cityListLayoutManager.scrollToPositionWithOffset(findCityPosition(messageEvent.getTag()), 0);
            }
        }
    }

    /**
     * Linear scan over cityList by cname. It returns -1 for an empty tag or when nothing matches.
     * The header entry's cname equals its label, so that label maps to index 0.
     */
    public int findCityPosition(String tag){
        if(TextUtils.isEmpty(tag)){
            return -1;
        }
        for(int i = 0; i < cityList.size(); i++){
            City city = cityList.get(i);
            if(city.getCname().equals(tag)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes later entries whose city equals an earlier one, keeping the first, then prepends the
     * header entry. Counting k downward keeps the lower indices valid after a removal; for example
     * [A, B, A, C] becomes [A, B, C], then [header, A, B, C].
     */
    public void addHotCityEntry(){
        for(int i=0;i<cityList.size()-1;i++){
            for(int k=cityList.size()-1;k>i;k--){
                if(TextUtils.equals(cityList.get(k).getCity(), cityList.get(i).getCity())){
                    cityList.remove(k);
                }
            }
        }
        City city = new City();
        city.setCname("热门");
        city.setCity("热门");
        cityList.add(0, city);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("选择城市");
        // Must exist before loadHotCities, because LoadCitiesTask and loadCityList both use it.
        cityDbHelper = new CityDbHelper(this);
        // A non-empty previous choice shows the filter row with that city; otherwise location mode
        // is used.
        if(Constants.selectedCity!=null && !Constants.selectedCity.equals("")){
            filterLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.GONE);
            cityText.setText(Constants.selectedCity);
        }else{
            showLocationCity();
        }
        loadHotCities();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Only request code 2, as sent by onLocateClick, starts locating here.
        if(requestCode == 2){
            ToastUtil.showToast(this,"定位中...");
            IntentUtils.openLocation(this);
        }
    }
}
