/*
 * A city picker screen that reads the city list from the local t_city table, falls back to a
 * network fetch when that table is short, and lists the cities with section titles and a separate
 * hot-city list. AnalysisData queries the database off the main thread and then chooses a path.
 * One path deduplicates the local rows. The other path calls method_area, which downloads, sorts
 * and re-stores the list. Both paths put a "热门" header at index 0 of the shared cities field and
 * send message 1 to handler, which builds the adapter. Choices come back as EventBus events and
 * are re-posted under a tag that depends on the "ishome" extra.
 */
package com.belbetro.xiaozhenai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.CitySelectAdapter;
import com.belbetro.xiaozhenai.utils.MessageEvent;
import com.belbetro.xiaozhenai.city.TitleItemDecoration;
import com.belbetro.xiaozhenai.common.CommParam;
import com.belbetro.xiaozhenai.common.MHandler;
import com.belbetro.xiaozhenai.db.City;
import com.belbetro.xiaozhenai.db.CityDaoImpl;
import com.belbetro.xiaozhenai.db.DBUtil;
import com.belbetro.xiaozhenai.util.ArrayListCollection;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.DialogUtil;
import com.belbetro.xiaozhenai.util.GloableContact;
import com.belbetro.xiaozhenai.util.HelperUtil;
import com.belbetro.xiaozhenai.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_city)
public class HomeCityActivity extends BaseActivity {
    /**
     * Shared by AnalysisData, the network callback and handler, and replaced rather than edited by
     * the loaders; once loaded, index 0 is always the "热门" header.
     */
    CitySelectAdapter adapter;
    List<City> cities;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_locationcity)
    private TextView tv_locationcity;
    @ViewInject(R.id.tag)
    private TextView tag;
    @ViewInject(R.id.sample)
    private RelativeLayout sample;
    private CityDaoImpl siteDao;
    /**
     * Picks the outgoing EventBus tags: the "_home" variants when true, and the home path also
     * requires is_svip "1" before a city is passed back.
     */
    boolean isfrom_home = false;
    /**
     * With a known location, posts it and closes at once. Without one, it asks for permission only
     * while the label still reads "定位城市". Request code 16 is the code that permissionSuccess
     * reacts to.
     */
    @Event(R.id.tv_locationcity)
    private void onLocationClick(View view){
        if (CommParam.getInstance().getLocation() != null) {
            if (isfrom_home) {
                EventBus.getDefault().post(CommParam.getInstance().getLocation(), "tag_location_home_success");
            } else {
                EventBus.getDefault().post(CommParam.getInstance().getLocation(), "tag_location");
            }
            finish();
        } else {
            if (tv_locationcity.getText().toString().equals("定位城市"))
                requestPermission(GloableContact.location_permissions, 16);
        }
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        switch (requestCode) {
            case 16:
                Common.tip(this, "定位中...");
                HelperUtil.startLocationService(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("选择城市");
        siteDao = new CityDaoImpl(this);
        // Without the extra, isfrom_home keeps its default of false.
        if (getIntent().hasExtra("ishome"))
            isfrom_home = getIntent().getBooleanExtra("ishome", false);
        if (CommParam.getInstance().getLocation() != null)
            tv_locationcity.setText(CommParam.getInstance().getLocation().getCity());
        initData();
        set_swip_back();
    }

    /**
     * Built once in initData from a string array resource. Each entry is split on "-" and only the
     * first part is kept as the city name, so an entry "A-B" yields city "A".
     */
    private List<City> hotcitys = new ArrayList<City>();

    private void initData() {
        cities = new ArrayList<City>();


        List<String> hotcitynames = Arrays.asList(getResources().getStringArray(R.array.hotcitynames));
        for (String s : hotcitynames) {

            String[] n = s.split("-");
            City city = new City();
            city.setCity(n[0]);
            hotcitys.add(city);
        }
        // The "" argument is ignored; doInBackground reads no params.
        new AnalysisData().execute("");
    }

    private class AnalysisData extends AsyncTask<String, Integer, String> {
        Dialog dialogs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogs = DialogUtil.loadingDialog(HomeCityActivity.this, null, false);

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Only the ordering argument is set, sorting by cname. Any exception is swallowed,
                // so cities stays as the empty list created in initData.
                cities = siteDao.find(null, null, null, null, null, "cname asc", null);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty table, or fewer than 363 rows, sends the screen to the network path.
            // Otherwise the local rows are used as they stand. Either way the loading dialog is
            // dismissed here.
            if (Common.empty(cities) || cities.size() < 363) {
                try {
                    method_area();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    dialogs.dismiss();
                } catch (Exception e) {

                }
            } else {
                // removeDuplicate also inserts the header, so this must run before message 1
                // builds the adapter.
                removeDuplicate();
                handler.sendEmptyMessage(1);
                try {
                    dialogs.dismiss();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Runs its own loading dialog, dismissed on every callback. Only message.what 0 with non-empty
     * data changes the list; any other result leaves cities as it was and nothing is shown.
     */
    private void method_area() throws Exception {
        final Dialog dialog = DialogUtil.loadingDialog(this, null, false);
        new MHandler(this, "https://www.app.example/api.php/global/citylistnew", null, false, null, null, false, false, new MHandler.DataCallBack() {
            @Override
            public void returnMessage(Message message) {
                dialog.dismiss();
                switch (message.what) {
                    case 0: {
                        String data = message.getData().getString("data");
                        if (data != null && !data.equals("")) {
                            final ArrayList<City> sites = new Gson().fromJson(data, new TypeToken<List<City>>() {
                            }.getType());
                            if (sites != null) {
                                // The list built by ArrayListCollection is what gets displayed.
                                // The raw parsed sites are what gets stored below.
                                ArrayList<City> list = new ArrayListCollection(sites).getSortedlistByCname();
                                City c = new City();
                                c.setCname("热门");
                                c.setCity("热门");
                                list.add(0, c);
                                // Replaced before message 1 is sent, so the handler builds from
                                // the fresh list.
                                cities = list;
                                Logger.i("city", "新获取cities=" + cities.size());
                                handler.sendEmptyMessage(1);
                                // The table is cleared and refilled on a plain thread so the UI is
                                // not blocked. The next open of this screen then reads these rows
                                // through AnalysisData.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DBUtil.clearData(HomeCityActivity.this, siteDao, "t_city", null);
                                        for (City site : sites) {
                                            siteDao.insert(site);
                                        }
                                    }
                                }).start();

                            }
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * Created on the main thread, so handleMessage runs there. The adapter and TitleItemDecoration
     * receive the same cities list, so section titles line up with adapter positions.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter = new CitySelectAdapter(HomeCityActivity.this, cities, hotcitys);
                    recyclerView.addItemDecoration(new TitleItemDecoration(HomeCityActivity.this, cities));
                    recyclerView.setLayoutManager(new LinearLayoutManager(HomeCityActivity.this));
                    recyclerView.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Updates the label when a location arrives under the home success tag, after the service
     * started by permissionSuccess reports it.
     */
    @Subscriber(tag = "tag_location_home_success")
    private void rec_location(BDLocation location) {
        tv_locationcity.setText(location.getCity());
    }

    /**
     * Receives a picked city. From home, only is_svip "1" passes it on as "tag_select_home". Other
     * users get a dialog, whose button code 2 opens OpenServiceActivity with type "6". From
     * elsewhere the city is posted as "tag_select".
     */
    @Subscriber(tag = "tag_select1")
    private void rec_selectCity(String city) {
        if (isfrom_home) {
            String isvip = getUserInfo().getResources().getIs_svip();
            if (isvip != null && isvip.equals("1")) {
                EventBus.getDefault().post(city, "tag_select_home");
                myfinish();
            } else {
                DialogUtil dialogUtil = new DialogUtil(this);
                dialogUtil.commonDialog3(2, "", "取消", "开通", null, "非VIP用户暂不提供城市筛选", new DialogUtil.DialogCallBack() {
                    @Override
                    public void resulthandlerI(int what) {
                        if (what == 2) {
                            Intent intent = new Intent();
                            intent.setClass(HomeCityActivity.this, OpenServiceActivity.class);
                            intent.putExtra("type", "6");
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            EventBus.getDefault().post(city, "tag_select");
            myfinish();
        }
    }

    //去除列表中重复对象
    public void removeDuplicate() {
        // Keeps the first occurrence of each getCity value. The inner loop walks backward so each
        // removal only shifts indexes already checked. For example, [A,B,A,C,B] becomes [A,B,C,B]
        // at i=0 and then [A,B,C] at i=1.
        for (int i = 0; i < cities.size() - 1; i++) {
            for (int j = cities.size() - 1; j > i; j--) {
                if (TextUtils.equals(cities.get(j).getCity(), cities.get(i).getCity()))
                    cities.remove(j);
            }
        }
        // The same header the network path adds, so the adapter and decoration see the same shape
        // either way.
        City c = new City();
        c.setCname("热门");
        c.setCity("热门");
        cities.add(0, c);
    }

    /**
     * A tag of "up" hides the letter overlay. Any other tag shows that tag in the overlay and
     * scrolls its section to the top.
     */
    @Subscriber(tag = "TAG_CITYCONTROL")
    public void onCityControlEvent(MessageEvent messageEvent) {
        Logger.i("city", "messageEvent=" + messageEvent.toString());
        if (messageEvent.getTag().equals("up")) {
            sample.setVisibility(View.GONE);
        } else {
            sample.setVisibility(View.VISIBLE);
            tag.setText(messageEvent.getTag());
            // The check guards against a layout manager that is not linear, which is the case
            // before handler has set one.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(getRealPosition(messageEvent.getTag()), 0);
            }
        }
    }

    /**
     * Returns the first index whose cname equals tag exactly, or -1 for an empty tag or no match.
     * With the header at index 0, a tag of "热门" returns 0.
     */
    public int getRealPosition(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getCname().equals(tag))
                    return i;
            }
        } else {
            return -1;
        }
        return -1;
    }
}
