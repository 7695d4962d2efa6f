/*
 * Lets the user pick home-screen filters: age, education and annual-income ranges on three
 * two-thumb seek bars, one of two distance options, or a city from a list sorted by cname. The
 * seek bars are built from AppConfig.resourceKVList once the age bar's width is known after
 * layout. Age ranges go straight into AppConfig while dragging, and education and income wait in
 * the static selected fields. City rows come from the local CityDao table, or from the server when
 * that table looks incomplete, and reach the RecyclerView through uiHandler. Distance and city
 * exclude each other and both require VIP. Confirming copies the choices into AppConfig, saves the
 * age range per user and posts a Shuaxin event before closing.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.adapter.CityAdapter;
import com.belbetro.xiaozhenai.db.City;
import com.belbetro.xiaozhenai.db.CityDao;
import com.belbetro.xiaozhenai.db.TableHelper;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.ResourceKV;
import com.belbetro.xiaozhenai.entity.Shuaxin;
import com.belbetro.xiaozhenai.utils.AppConfig;
import com.belbetro.xiaozhenai.utils.CityControlEvent;
import com.belbetro.xiaozhenai.utils.CityItemDecoration;
import com.belbetro.xiaozhenai.utils.CityListProcessor;
import com.belbetro.xiaozhenai.utils.DialogHelper;
import com.belbetro.xiaozhenai.utils.HttpRequest;
import com.belbetro.xiaozhenai.utils.IntentUtils;
import com.belbetro.xiaozhenai.utils.SpUtils;
import com.belbetro.xiaozhenai.utils.ToastUtils;
import com.belbetro.xiaozhenai.utils.UserUtils;
import com.belbetro.xiaozhenai.view.BidirectionalSeekBar;
import com.belbetro.xiaozhenai.view.MarqueTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页筛选界面
 */
@ContentView(R.layout.activity_findlove_pop_sift)
public class Home_PopActivity extends Base_ActionBarActivity {
    /**
     * Value (getV) of the chosen distance option, where empty means no distance filter. It is
     * static, so it outlives this activity instance and is read by onConfirmClick.
     */
    public static String selectedDistance = "";
    /**
     * Name of the chosen city, empty when none. onCitySelected sets it, and it is cleared whenever
     * a distance is picked.
     */
    public static String selectedCity = "";
    /**
     * 50 and 90 act as the "no education filter" pair: onConfirmClick sends an empty edu value
     * while both still hold them.
     */
    public static int selectedEduMin = 50, selectedEduMax = 90;   //学历
    /**
     * In the same way, 0 and 100 mean no income filter; any other pair is sent as "min,max".
     */
    public static int selectedIncomeMin = 0, selectedIncomeMax = 100;  //收入
    @ViewInject(R.id.seekbar_age)
    private BidirectionalSeekBar ageSeekBar;
    @ViewInject(R.id.seekbar_degree)
    private BidirectionalSeekBar eduSeekBar;
    @ViewInject(R.id.seekbar_income)
    private BidirectionalSeekBar incomeSeekBar;
    @ViewInject(R.id.findlove_pop_tv_age)
    private TextView ageValueText;
    @ViewInject(R.id.findlove_pop_tv_degree)
    private TextView eduValueText;
    @ViewInject(R.id.findlove_pop_tv_income)
    private TextView incomeValueText;
    @ViewInject(R.id.findlove_pop_tv_age_title)
    private TextView ageTitleText;
    @ViewInject(R.id.findlove_pop_tv_degree_title)
    private TextView eduTitleText;
    @ViewInject(R.id.findlove_pop_tv_income_title)
    private TextView incomeTitleText;
    @ViewInject(R.id.findlove_pop_tv_age_small)
    private TextView ageSmallText; //年龄下限
    @ViewInject(R.id.findlove_pop_tv_degree_small)
    private TextView eduSmallText;
    @ViewInject(R.id.findlove_pop_tv_income_small)
    private TextView incomeSmallText;
    @ViewInject(R.id.findlove_pop_tv_age_big)
    private TextView ageBigText;
    @ViewInject(R.id.findlove_pop_tv_degree_big)
    private TextView eduBigText;
    @ViewInject(R.id.findlove_pop_tv_income_big)
    private TextView incomeBigText;
    @ViewInject(R.id.recyclerView)
    private RecyclerView cityRecyclerView;
    @ViewInject(R.id.sample)
    private RelativeLayout sampleLayout;
    @ViewInject(R.id.tag)
    private TextView tagText;
    @ViewInject(R.id.shaixuan1)
    private CheckBox distanceCheckBoxFirst;
    @ViewInject(R.id.shaixuan2)
    private CheckBox distanceCheckBoxSecond;
    @ViewInject(R.id.tv_locationcity)
    private MarqueTextView locationCityText;
    @ViewInject(R.id.dingweichengshi)
    private View locatingView;
    @ViewInject(R.id.iv_delete)
    private ImageView clearButton;
    /**
     * Stays null until uiHandler receives message 1, which is why clearCitySelection checks it
     * before notifying.
     */
    CityAdapter cityAdapter;
    /**
     * Filled by the local query or by the server response; findCityPosition and
     * removeDuplicateCities index into it.
     */
    List<City> cityList;
    /**
     * Usable track width in pixels. It is 0 until the first layout pass, so seek bar insets are
     * only computed after onGlobalLayout sets it.
     */
    int seekBarPixelWidth = 0;
    private CityDao cityDao;
    /**
     * Message 1 means cityList is ready. Both the local-load task and the network callback send
     * it, and the handler builds the adapter, decoration and layout manager from the current list.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                cityAdapter = new CityAdapter(Home_PopActivity.this, cityList);
                cityRecyclerView.addItemDecoration(new CityItemDecoration(Home_PopActivity.this, cityList));
                cityRecyclerView.setLayoutManager(new LinearLayoutManager(Home_PopActivity.this));
                cityRecyclerView.setAdapter(cityAdapter);
            }
        }
    };

    /**
     * 绑定距离选项的复选框，确保两个复选框之间的互斥关系
     */
    private void bindDistanceCheckBox(final ArrayList<Option> options, final CheckBox checkBox, final CheckBox otherBox, final int optionIndex) {
        // Listener for one of the two distance boxes; otherBox is its sibling and optionIndex is
        // the option (1 or 2) this box stands for.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (getUserInfo().getIs_vip()) {
                    // The sibling is unchecked first: its own listener then fires with false and
                    // blanks selectedDistance, and the next line overwrites that with this box's
                    // value. Reversing the two steps would leave selectedDistance empty.
                    otherBox.setChecked(false);
                    selectedDistance = options.get(optionIndex).getV();
                    // A distance and a city cannot both be active, so picking a distance drops the
                    // city.
                    clearCitySelection();
                } else {
                    // Unchecking re-enters this listener with isChecked false, which resets
                    // selectedDistance to empty before the VIP dialog appears.
                    checkBox.setChecked(false);
                    UserUtils.showVipDialog(Home_PopActivity.this);
                }
            } else {
                selectedDistance = "";
            }
        });
    }

    /**
     * Resets the city choice and its label. The locating view is made invisible rather than gone,
     * so it keeps its layout space, and the adapter is re-notified so rows redraw.
     */
    private void clearCitySelection() {
        selectedCity = "";
        locationCityText.setText("");
        locatingView.setVisibility(View.INVISIBLE);
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * setChecked(false) fires each box's listener only if that box was checked, which clears
     * selectedDistance again; the first line covers the case where neither box was checked.
     */
    private void clearDistanceSelection() {
        selectedDistance = "";
        distanceCheckBoxFirst.setChecked(false);
        distanceCheckBoxSecond.setChecked(false);
    }

    /**
     * Maps a seek bar value to an option label by returning getV of the last option whose numeric
     * key k satisfies k <= minValue < k + 10, or empty if none does. With keys 50, 60, 70, 80, 90,
     * minValue 65 gives diffs 15 and then 5, so the label of the 60 option is returned, and 95
     * matches 90. A non-numeric key throws NumberFormatException.
     */
    private String findOptionValue(int minValue, ArrayList<Option> options) {
        String result = "";
        for (int i = 0; i < options.size(); i++) {
            int diff = minValue - Integer.valueOf(options.get(i).getK());
            if (diff < 10 && diff >= 0) {
                result = options.get(i).getV();
            }
        }
        return result;
    }

    /**
     * cityList is reset to an empty list before the task runs, so if the query throws,
     * onPostExecute sees an empty list and falls back to the server.
     */
    private void loadCities() {
        cityList = new ArrayList<>();
        new LoadCitiesTask().execute("");
    }

    /**
     * Shows a progress dialog, reads the city table sorted by cname in the background, and then
     * either displays the rows or asks the server.
     */
    private class LoadCitiesTask extends AsyncTask<String, Integer, String> {
        Dialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The DAO call runs off the main thread; any exception is swallowed, which leaves
                // cityList as loadCities set it.
                cityList = cityDao.query(null, null, null, null, null, "cname asc", null);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A cached table with fewer than 363 rows is treated as incomplete and replaced by a
            // server fetch. Only a table at or above that count is deduplicated and shown
            // directly.
            if (!ToastUtils.isEmpty(cityList) && cityList.size() >= 363) {
                removeDuplicateCities();
                uiHandler.sendEmptyMessage(1);
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            } else {
                try {
                    // The dialog is dismissed right after the request is started, not when its
                    // response arrives.
                    fetchCityList();
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = DialogHelper.showProgress(Home_PopActivity.this, null, false);
        }
    }

    /**
     * Closes without posting a Shuaxin event, so the AppConfig filter fields written at confirm
     * stay unchanged; age set by dragging was already written while dragging.
     */
    @Event(value = R.id.btn_close)
    private void onCloseClick(View v) {
        closeActivity();
    }

    /**
     * Wired to clearButton in onCreate. It clears only the city and leaves any distance choice.
     */
    private void onClearClick(View v) {
        clearCitySelection();
    }

    /**
     * Posts ucode to the city list service. On what 0 the data string is parsed from JSON into
     * City objects; missing or empty data ends quietly.
     */
    private void fetchCityList() {
        RequestParams params = new RequestParams();
        params.put("ucode", getUcode());
        new HttpRequest(Home_PopActivity.this, "https://api.dating.example/citylist", params, new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(Message msg) {
                if (msg.what == 0) {
                    String data = msg.getData().getString("data");
                    if (data == null || data.equals("")) {
                        return;
                    }
                    final ArrayList<City> cities = new Gson().fromJson(data, new TypeToken<List<City>>() {
                    }.getType());
                    if (cities != null) {
                        // The list shown is the processed one, while the raw parsed list is what
                        // gets written to the database below.
                        cityList = new CityListProcessor(cities).process();
                        uiHandler.sendEmptyMessage(1);
                        // Table setup for t_city and the inserts run on a plain thread so the UI
                        // is not blocked; later loads through LoadCitiesTask can then read these
                        // rows.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                TableHelper.createTable(Home_PopActivity.this, cityDao, "t_city", null);
                                for (City city : cities) {
                                    cityDao.insert(city);
                                }
                            }
                        }).start();
                    }
                }
            }
        });
    }

    /**
     * Configures one seek bar from a resource entry chosen by its title (age, education or annual
     * income); other titles are ignored. Age and income take their range from begin and end of the
     * first option, and education takes it from the keys of the first and last options.
     */
    private void setupRangeSeekBar(final ResourceKV resourceKV, String title, final String unit) {
        switch (title) {
            case "年龄":
                int ageStart = resourceKV.getOption().get(0).getBegin();
                final int ageEnd = resourceKV.getOption().get(0).getEnd();
                final String ageUnit = unit;
                ageSmallText.setText(ageStart + ageUnit);
                ageBigText.setText(ageEnd + "+");
                ageSeekBar.setOnSeekBarChangeListener(new BidirectionalSeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(int leftValue, int rightValue) {
                        // Dragging writes the age range straight into AppConfig, unlike education
                        // and income, which wait in the static fields until confirm.
                        AppConfig.ageMin = leftValue;
                        AppConfig.ageMax = rightValue;
                        // With ends 18 and 60, dragging to 18 and 60 shows (默认), while 20 and 60
                        // shows 20-60 with the unit.
                        if (rightValue != ageEnd || AppConfig.ageMin != ageStart) {
                            ageValueText.setText(leftValue + ageUnit + "-" + rightValue + ageUnit);
                        } else {
                            ageValueText.setText("(默认)");
                        }
                    }
                });
                int ageMinVal = AppConfig.ageMin;
                int ageMaxVal = AppConfig.ageMax;
                // An ageMin of 0 marks an unset range, so the full span from the resource is used
                // and stored back into AppConfig.
                if (ageMinVal == 0) {
                    ageMinVal = ageStart;
                    ageMaxVal = ageEnd;
                }
                AppConfig.ageMin = ageMinVal;
                AppConfig.ageMax = ageMaxVal;
                if (ageMaxVal == ageEnd) {
                    if (AppConfig.ageMin == ageStart) {
                        ageValueText.setText("(默认)");
                    } else {
                        ageValueText.setText("(" + ageMinVal + ageUnit + "-" + ageMaxVal + ageUnit + ")");
                    }
                } else {
                    ageValueText.setText("(" + ageMinVal + ageUnit + "-" + ageMaxVal + ageUnit + ")");
                }
                ageSeekBar.setLeft_Right_Num1(ageStart, ageEnd);
                // The thumb insets scale each value's distance from its end into track pixels.
                // With ends 18 and 60, a width of 420 and a range of 25 to 40, the left inset is
                // (25-18)*420/42 = 70 and the right is (60-40)*420/42 = 200; integer division
                // truncates.
                ageSeekBar.setkuangao((ageMinVal - ageStart) * seekBarPixelWidth / (ageEnd - ageStart), (ageEnd - ageMaxVal) * seekBarPixelWidth / (ageEnd - ageStart));
                break;
            case "学历":
                final ArrayList<Option> eduList = resourceKV.getOption();
                // Keys are parsed as integers, so the first and last options must carry numeric
                // keys, and the list order defines the two ends of the track.
                final int eduStart = Integer.valueOf(eduList.get(0).getK());
                final int eduEnd = Integer.valueOf(eduList.get(eduList.size() - 1).getK());
                final String eduStartValue = eduList.get(0).getV();
                final String eduEndValue = eduList.get(eduList.size() - 1).getV();
                eduSmallText.setText(eduStartValue);
                eduBigText.setText(eduEndValue);
                eduSeekBar.setOnSeekBarChangeListener(new BidirectionalSeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(int leftValue, int rightValue) {
                        // Both thumbs map to labels through findOptionValue; with keys stepping by
                        // 10, a value of 65 shows the label of the 60 option.
                        eduValueText.setText("(" + findOptionValue(leftValue, eduList) + "-" + findOptionValue(rightValue, eduList) + ")");
                        selectedEduMin = leftValue;
                        selectedEduMax = rightValue;
                    }
                });
                eduSeekBar.setLeft_Right_Num2(eduStart, eduEnd);
                // This checks the saved AppConfig pair, not selectedEduMin/Max, so the bar shows
                // the last confirmed filter. The pair 50 and 90 means no filter and gives zero
                // insets at both ends.
                if (AppConfig.eduMin == 50 && AppConfig.eduMax == 90) {
                    eduSeekBar.setkuangao(0, 0);
                    eduValueText.setText("(" + eduStartValue + "-" + eduEndValue + ")");
                } else {
                    eduValueText.setText("(" + findOptionValue(AppConfig.eduMin, eduList) + "-" + findOptionValue(AppConfig.eduMax, eduList) + ")");
                    eduSeekBar.setkuangao((AppConfig.eduMin - eduStart) * seekBarPixelWidth / (eduEnd - eduStart), (eduEnd - AppConfig.eduMax) * seekBarPixelWidth / (eduEnd - eduStart));
                }
                break;
            case "年薪":
                int incomeStart = resourceKV.getOption().get(0).getBegin();
                final int incomeEnd = resourceKV.getOption().get(0).getEnd();
                final String incomeUnit = unit;
                incomeSmallText.setText(incomeStart + incomeUnit);
                // The top label adds 以上 ("and above"), marking the upper end as open-ended.
                incomeBigText.setText(incomeEnd + incomeUnit + "以上");
                incomeSeekBar.setOnSeekBarChangeListener(new BidirectionalSeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(int leftValue, int rightValue) {
                        selectedIncomeMin = leftValue;
                        selectedIncomeMax = rightValue;
                        // Reaching the upper end keeps the open-ended 以上 suffix in the live label.
                        if (rightValue == incomeEnd) {
                            incomeValueText.setText(leftValue + incomeUnit + "~" + rightValue + incomeUnit + "以上");
                        } else {
                            incomeValueText.setText(leftValue + incomeUnit + "~" + rightValue + incomeUnit);
                        }
                    }
                });
                incomeSeekBar.setLeft_Right_Num2(incomeStart, incomeEnd);
                // 0 and 100 in AppConfig mean no income filter; the label then spans the
                // resource's whole range with zero insets.
                if (AppConfig.incomeMin == 0 && AppConfig.incomeMax == 100) {
                    incomeSeekBar.setkuangao(0, 0);
                    incomeValueText.setText(incomeStart + incomeUnit + "~" + incomeEnd + incomeUnit + "以上");
                } else {
                    if (AppConfig.incomeMax == incomeEnd) {
                        incomeValueText.setText(AppConfig.incomeMin + incomeUnit + "~" + AppConfig.incomeMax + incomeUnit + "以上");
                    } else {
                        incomeValueText.setText(AppConfig.incomeMin + incomeUnit + "~" + AppConfig.incomeMax + incomeUnit);
                    }
                    incomeSeekBar.setkuangao((AppConfig.incomeMin - incomeStart) * seekBarPixelWidth / (incomeEnd - incomeStart), (incomeEnd - AppConfig.incomeMax) * seekBarPixelWidth / (incomeEnd - incomeStart));
                }
                break;
        }
    }

    /**
     * Receives a city name posted with tag tag_select1. For VIP users it replaces any distance
     * choice, because unchecking the boxes clears selectedDistance through their listeners, and
     * then shows the city label.
     */
    @Subscriber(tag = "tag_select1")
    private void onCitySelected(String cityName) {
        if (getUserInfo().getIs_vip()) {
            distanceCheckBoxFirst.setChecked(false);
            distanceCheckBoxSecond.setChecked(false);
            selectedCity = cityName;
            locationCityText.setText(cityName);
            locatingView.setVisibility(View.VISIBLE);
        } else {
            UserUtils.showVipDialog(Home_PopActivity.this);
        }
    }

    /**
     * Commits the choices. City and distance are copied as they are, with null becoming empty.
     * Education and income are sent empty while they hold their no-filter pairs and as "min,max"
     * otherwise. The age range, already in AppConfig, is saved under keys suffixed with the user's
     * uid.
     */
    @Event(value = R.id.fangwenqidai)
    private void onConfirmClick(View v) {
        Shuaxin shuaxin = new Shuaxin();
        if (selectedCity == null || selectedCity.equals("")) {
            shuaxin.setCity("");
            AppConfig.city = "";
        } else {
            AppConfig.city = selectedCity;
            shuaxin.setCity(selectedCity);
        }
        if (selectedDistance == null || selectedDistance.equals("")) {
            AppConfig.distance = "";
            shuaxin.setDistance("");
        } else {
            AppConfig.distance = selectedDistance;
            shuaxin.setDistance(selectedDistance);
        }
        if (selectedEduMin == 50 && selectedEduMax == 90) {
            shuaxin.setEdu("");
            AppConfig.eduMin = 50;
            AppConfig.eduMax = 90;
        } else {
            AppConfig.eduMin = selectedEduMin;
            AppConfig.eduMax = selectedEduMax;
            shuaxin.setEdu(selectedEduMin + "," + selectedEduMax);
        }
        if (selectedIncomeMin == 0 && selectedIncomeMax == 100) {
            shuaxin.setIncome("");
            AppConfig.incomeMin = 0;
            AppConfig.incomeMax = 100;
        } else {
            AppConfig.incomeMin = selectedIncomeMin;
            AppConfig.incomeMax = selectedIncomeMax;
            shuaxin.setIncome(selectedIncomeMin + "," + selectedIncomeMax);
        }
        SpUtils.putInt(Home_PopActivity.this, "xza_min_age_" + getUserInfo().getUid(), AppConfig.ageMin);
        SpUtils.putInt(Home_PopActivity.this, "xza_max_age_" + getUserInfo().getUid(), AppConfig.ageMax);
        // Subscribers to TAG_FINDLOVE_SAIXUATIAOJIAN receive the Shuaxin before this screen
        // closes.
        EventBus.getDefault().post(shuaxin, "TAG_FINDLOVE_SAIXUATIAOJIAN");
        closeActivity();
    }

    @Event(value = R.id.setting_tv_clear)
    private void onResetClick(View v) {
        clearCitySelection();
        clearDistanceSelection();
        AppConfig.ageMin = getUserInfo().getAge_min();
        AppConfig.ageMax = getUserInfo().getAge_max();
        AppConfig.eduMin = 50;
        AppConfig.eduMax = 90;
        AppConfig.incomeMin = 0;
        AppConfig.incomeMax = 100;
        selectedEduMin = 50;
        selectedEduMax = 90;
        selectedIncomeMin = 0;
        selectedIncomeMax = 100;
        // The empty title makes refreshRangeSeekBars rebuild all three bars from the reset values.
        refreshRangeSeekBars("");
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Request code 2 shows 定位中... as a toast and in the city label, then opens location
        // through IntentUtils.
        if (requestCode == 2) {
            ToastUtils.show(this, "定位中...");
            locationCityText.setText("定位中...");
            IntentUtils.openLocation(this);
        }
    }

    @Subscriber(tag = "TAG_CITYCONTROL")
    public void onCityControlEvent(CityControlEvent messageEvent) {
        if (messageEvent.getValue().equals("up")) {
            sampleLayout.setVisibility(View.GONE);
        } else {
            sampleLayout.setVisibility(View.VISIBLE);
            tagText.setText(messageEvent.getValue());
            if (cityRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) cityRecyclerView.getLayoutManager()).scrollToPositionWithOffset(findCityPosition(messageEvent.getValue()), 0);
            }
        }
    }

    /**
     * Linear search for the first exact cname match, returning -1 for an empty name or no match;
     * with names A, B, C, "B" gives 1.
     */
    public int findCityPosition(String city) {
        if (TextUtils.isEmpty(city)) {
            return -1;
        }
        int position = -1;
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).getCname().equals(city)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        ageTitleText.setText("年龄");
        eduTitleText.setText("学历");
        incomeTitleText.setText("年薪");
        ageSeekBar.setyaohuiyuan(this, true);
        eduSeekBar.setyaohuiyuan(this, true);
        incomeSeekBar.setyaohuiyuan(this, true);
        // The listener removes itself on the first layout pass so it runs only once. The bar width
        // is known only then, so the seek bars are set up here and not directly in onCreate.
        ageSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ageSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The track width is the view width minus 12 dp.
                seekBarPixelWidth = ageSeekBar.getWidth() - dp2px(12.0F);
                refreshRangeSeekBars("");
            }
        });
        // cityDao must exist before loadCities runs at the end, because its task queries it.
        cityDao = new CityDao(this);
        // Shows the previously confirmed city, if there is one.
        if (AppConfig.city == null || AppConfig.city.equals("")) {
            locatingView.setVisibility(View.INVISIBLE);
        } else {
            locationCityText.setText("" + AppConfig.city);
            locatingView.setVisibility(View.VISIBLE);
        }
        clearButton.setOnClickListener((View v) -> {
            onClearClick(v);
        });
        // Distance options come from the km resource. Labels and prior checks are applied only
        // when it holds exactly three options, using entries 1 and 2 for the two boxes.
        ResourceKV resourceKV = AppConfig.resources.getResourceKV("km");
        if (resourceKV != null) {
            final ArrayList<Option> distanceList = resourceKV.getOption();
            if (distanceList != null) {
                if (distanceList.size() == 3) {
                    distanceCheckBoxFirst.setText(distanceList.get(1).getK());
                    distanceCheckBoxSecond.setText(distanceList.get(2).getK());
                    // Checked state is restored before the listeners are bound, so restoring it
                    // neither runs the VIP check nor clears the city.
                    if (AppConfig.distance.equals(distanceList.get(1).getV())) {
                        distanceCheckBoxFirst.setChecked(true);
                    }
                    if (AppConfig.distance.equals(distanceList.get(2).getV())) {
                        distanceCheckBoxSecond.setChecked(true);
                    }
                }
                // Box 1 maps to option 1 and box 2 to option 2, and each names the other as its
                // sibling.
                bindDistanceCheckBox(distanceList, distanceCheckBoxFirst, distanceCheckBoxSecond, 1);
                bindDistanceCheckBox(distanceList, distanceCheckBoxSecond, distanceCheckBoxFirst, 2);
            }
        }
        loadCities();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeActivity like the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return false;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty targetTitle sets up every resource entry; otherwise only the entry whose title
     * equals it is set up.
     */
    private void refreshRangeSeekBars(String targetTitle) {
        for (int i = 0; i < AppConfig.resourceKVList.size(); i++) {
            ResourceKV resourceKV = AppConfig.resourceKVList.get(i);
            String title = resourceKV.getTitle();
            final String unit = resourceKV.getUnit();
            if (targetTitle.equals("")) {
                setupRangeSeekBar(resourceKV, title, unit);
            } else if (targetTitle.equals(title)) {
                setupRangeSeekBar(resourceKV, title, unit);
            }
        }
    }

    /**
     * Keeps the first of each group of entries whose getCity values compare equal with ==. The
     * inner loop walks down from the end so removals don't shift entries still to be checked:
     * A,B,A,C,A becomes A,B,C after i = 0 removes indices 4 and 2.
     */
    public void removeDuplicateCities() {
        for (int i = 0; i < cityList.size() - 1; i++) {
            for (int j = cityList.size() - 1; j > i; j--) {
                if (cityList.get(j).getCity() == cityList.get(i).getCity()) {
                    cityList.remove(j);
                }
            }
        }
    }
}
