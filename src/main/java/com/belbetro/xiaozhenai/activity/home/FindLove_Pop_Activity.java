/*
 * Lets the user set search filters for age, education, annual salary and looks, plus an optional
 * city, and stores every choice in static fields of Constants. After the first layout pass
 * measures seekBarAge, refreshFilters walks Constants.resourceList and applyResource sets up each
 * seek bar, its end labels and its range label from the stored values. Dragging a bar writes its
 * range back to Constants and re-syncs the matching preset checkbox. Ticking a checkbox writes a
 * preset range from Constants.filterConfig and moves that bar's thumbs to match. Search posts an
 * event and keeps the city, while cancel and the back key clear the city before closing.
 */
package com.belbetro.xiaozhenai.activity.home;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.base.Base_ActionBarActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_VipActivity;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.entity.ResourceKV;
import com.belbetro.xiaozhenai.utils.Constants;
import com.belbetro.xiaozhenai.utils.LogUtil;
import com.belbetro.xiaozhenai.view.BidirectionalSeekBar;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_findlove_pop_sift)
public class FindLove_Pop_Activity extends Base_ActionBarActivity {

    @ViewInject(R.id.findlove_pop_tv_income)
    private TextView tvIncome;
    @ViewInject(R.id.findlove_pop_tv_yanzhi)
    private TextView tvYanzhi;

    @ViewInject(R.id.findlove_pop_tv_age_title)
    private TextView tvAgeTitle;
    @ViewInject(R.id.findlove_pop_tv_degree_title)
    private TextView tvDegreeTitle;
    @ViewInject(R.id.findlove_pop_tv_income_title)
    private TextView tvIncomeTitle;
    @ViewInject(R.id.findlove_pop_tv_yanzhi_title)
    private TextView tvYanzhiTitle;

    /**
     * End labels under each bar, showing the configured minimum (small) and maximum (big) of that
     * filter.
     */
    @ViewInject(R.id.findlove_pop_tv_age_small)
    private TextView tvAgeSmall;
    @ViewInject(R.id.findlove_pop_tv_degree_small)
    private TextView tvDegreeSmall;
    @ViewInject(R.id.findlove_pop_tv_income_small)
    private TextView tvIncomeSmall;
    @ViewInject(R.id.findlove_pop_tv_yanzhi_small)
    private TextView tvYanzhiSmall;

    @ViewInject(R.id.findlove_pop_tv_age_big)
    private TextView tvAgeBig;
    @ViewInject(R.id.findlove_pop_tv_degree_big)
    private TextView tvDegreeBig;
    @ViewInject(R.id.findlove_pop_tv_income_big)
    private TextView tvIncomeBig;
    @ViewInject(R.id.findlove_pop_tv_yanzhi_big)
    private TextView tvYanzhiBig;
    @ViewInject(R.id.gaoxueli)
    private CheckBox cbHighEdu;
    @ViewInject(R.id.gaoshouru)
    private CheckBox cbHighIncome;
    @ViewInject(R.id.gaoyanzhi)
    private CheckBox cbHighYanzhi;
    @ViewInject(R.id.ll_chengshi)
    private LinearLayout cityLayout;
    @ViewInject(R.id.tv_city)
    private TextView tvCity;

    @ViewInject(R.id.seekbar_age)
    private BidirectionalSeekBar seekBarAge;
    @ViewInject(R.id.seekbar_degree)
    private BidirectionalSeekBar seekBarDegree;
    @ViewInject(R.id.seekbar_income)
    private BidirectionalSeekBar seekBarIncome;
    @ViewInject(R.id.seekbar_yanzhi)
    private BidirectionalSeekBar seekBarYanzhi;

    @ViewInject(R.id.findlove_pop_tv_age)
    private TextView tvAge;
    @ViewInject(R.id.findlove_pop_tv_degree)
    private TextView tvDegree;

    /**
     * Track length in pixels used to turn a value into a thumb offset. It stays 0 until the first
     * layout pass sets it, so any offset computed before then is 0.
     */
    int seekBarWidth = 0;

    /**
     * Checked together with the user's VIP flag in each checkbox listener: only when the user is
     * not VIP and this is false does a ticked box get unticked and Mine_VipActivity open. No
     * method in this class assigns it.
     */
    boolean canFilter = true;

    // set while the checkboxes are changed from code, so their listeners skip
    boolean ignoreCheckChange = false;

    /**
     * Reads Constants.cityName and ignores the event payload. A null or empty name hides the city
     * row; any other name is shown in it.
     */
    @Subscriber(tag = "tag_select_home")
    private void onCitySelected(String info) {
        Log.i("addDelCount", "手动选择城市");
        if (Constants.cityName == null || Constants.cityName.equals("")) {
            cityLayout.setVisibility(View.GONE);
        } else {
            cityLayout.setVisibility(View.VISIBLE);
            tvCity.setText(Constants.cityName);
        }
    }

    /**
     * Emptying the shared name means the next search carries no city; the row is hidden directly
     * rather than through onCitySelected.
     */
    @Event(R.id.iv_clear_city)
    private void onClearCityClick(View v) {
        Constants.cityName = "";
        cityLayout.setVisibility(View.GONE);
    }

    /**
     * Tapping the city row opens HomeCityActivity to pick another city.
     */
    @Event(R.id.ll_chengshi)
    private void onCityClick(View v) {
        openActivity(HomeCityActivity.class);
    }

    /**
     * Cancel clears the city as well as closing, unlike search, which keeps it.
     */
    @Event(R.id.top_cancel)
    private void onBackClick(View v) {
        exitPage(true);
    }

    /**
     * Writes back the pairs that applyResource treats as unset (education 50/90, income 0/100,
     * score 5/10), while age gets 18/70 written directly. Because ignoreCheckChange is false here,
     * unticking a box that was ticked runs its listener, which redraws that one group before the
     * final refreshFilters("") redraws all of them.
     */
    @Event(R.id.sift_tv_reset)
    private void onResetClick(View v) {
        Constants.cityName = "";
        cityLayout.setVisibility(View.GONE);

        Constants.ageBegin = 18;
        Constants.ageEnd = 70;
        Constants.eduBegin = 50;
        Constants.eduEnd = 90;
        Constants.incomeBegin = 0;
        Constants.incomeEnd = 100;
        Constants.scoreBegin = 5;
        Constants.scoreEnd = 10;

        cbHighEdu.setChecked(false);
        cbHighIncome.setChecked(false);
        cbHighYanzhi.setChecked(false);
        refreshFilters("");
    }

    /**
     * Posts an empty string under the tag "TAG_FINDLOVE_SAIXUATIAOJIAN" on the default EventBus.
     * The filter values travel only through Constants, not through the event, and the city is
     * kept.
     */
    @Event(R.id.findlove_pop_tv_search)
    private void onSearchClick(View v) {
        EventBus.getDefault().post("", "TAG_FINDLOVE_SAIXUATIAOJIAN");
        exitPage(false);
    }

    /**
     * Every close goes through here, so the choice of clearing the city is made in one place.
     */
    private void exitPage(boolean clearCity) {
        if (clearCity) {
            Constants.cityName = "";
        }
        closeActivity();
    }

    /**
     * Ticks the education box when the stored range matches the first highEdu preset at tens
     * granularity. For example, a preset of 70-90 matches eduBegin 74 and eduEnd 90, because 70/10
     * and 74/10 are both 7. Setting ignoreCheckChange around setChecked stops the listener from
     * overwriting the range.
     */
    private void syncHighEduCheck() {
        int presetBegin = Constants.filterConfig.getHighEdu().getOption().get(0).getBegin();
        int presetEnd = Constants.filterConfig.getHighEdu().getOption().get(0).getEnd();
        if (presetBegin / 10 == Constants.eduBegin / 10 && presetEnd / 10 == Constants.eduEnd / 10) {
            ignoreCheckChange = true;
            cbHighEdu.setChecked(true);
            ignoreCheckChange = false;
        } else {
            ignoreCheckChange = true;
            cbHighEdu.setChecked(false);
            ignoreCheckChange = false;
        }
    }

    /**
     * Unlike education, this match is exact. A preset of 20-50 ticks the box only for incomeBegin
     * 20 and incomeEnd 50, not for 25 and 50.
     */
    private void syncHighIncomeCheck() {
        int presetBegin = Constants.filterConfig.getHighMoney().getOption().get(0).getBegin();
        int presetEnd = Constants.filterConfig.getHighMoney().getOption().get(0).getEnd();
        if (presetBegin == Constants.incomeBegin && presetEnd == Constants.incomeEnd) {
            ignoreCheckChange = true;
            cbHighIncome.setChecked(true);
            ignoreCheckChange = false;
        } else {
            ignoreCheckChange = true;
            cbHighIncome.setChecked(false);
            ignoreCheckChange = false;
        }
    }

    /**
     * The preset is in whole points and is scaled by 10 to match scoreBegin and scoreEnd, which
     * are in tenths, then compared by whole points. A preset of 8-10 becomes 80-100 and matches
     * scoreBegin 85 with scoreEnd 100, since 80/10 and 85/10 are both 8.
     */
    private void syncHighScoreCheck() {
        int presetBegin = Constants.filterConfig.getHighScore().getOption().get(0).getBegin() * 10;
        int presetEnd = Constants.filterConfig.getHighScore().getOption().get(0).getEnd() * 10;
        if (presetBegin / 10 == Constants.scoreBegin / 10 && presetEnd / 10 == Constants.scoreEnd / 10) {
            ignoreCheckChange = true;
            cbHighYanzhi.setChecked(true);
            ignoreCheckChange = false;
        } else {
            ignoreCheckChange = true;
            cbHighYanzhi.setChecked(false);
            ignoreCheckChange = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.hide();
        // Applies the same visibility rule as onCitySelected to whatever city was already stored
        // when the page opened.
        if (Constants.cityName == null || Constants.cityName.equals("")) {
            cityLayout.setVisibility(View.GONE);
        } else {
            cityLayout.setVisibility(View.VISIBLE);
            tvCity.setText(Constants.cityName);
        }
        LogUtil.log("degree", "onCreate");
        tvAgeTitle.setText("年龄");
        tvDegreeTitle.setText("学历");
        tvIncomeTitle.setText("年薪");
        tvYanzhiTitle.setText("颜值");

        // The width is only known after layout, so the first full refresh waits until here. The
        // listener removes itself so that later layouts do not reset the bars to the stored values
        // again. The measured width minus 20dp serves as the track length for all four bars.
        seekBarAge.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                seekBarAge.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                seekBarWidth = seekBarAge.getWidth() - dpToPx(20.0F);
                refreshFilters("");
            }
        });

        // Each of the three checkbox listeners follows the same order: skip changes made from
        // code, apply the VIP gate, then either apply the preset or restore the unset pair.
        cbHighEdu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (ignoreCheckChange) {
                    return;
                }
                if (!getUserInfo().getIs_vip() && !canFilter) {
                    cbHighEdu.setChecked(false);
                    openVipPage();
                    return;
                }
                // Education values sit on a scale whose ends are the numeric keys of the first and
                // last edu options. For example, a scale of 50-90, a width of 400 and a preset of
                // 70-90 give a left offset of (70-50)*400/40 = 200 and a right offset of 0.
                if (b) {
                    int presetBegin = Constants.filterConfig.getHighEdu().getOption().get(0).getBegin();
                    int presetEnd = Constants.filterConfig.getHighEdu().getOption().get(0).getEnd();
                    Constants.eduBegin = presetBegin;
                    Constants.eduEnd = presetEnd;
                    ArrayList<Option> options = Constants.filterConfig.getEdu().getOption();
                    int totalEduBegin = Integer.valueOf(options.get(0).getK());
                    int totalEduEnd = Integer.valueOf(options.get(options.size() - 1).getK());

                    seekBarDegree.setkuangao((presetBegin - totalEduBegin) * seekBarWidth / (totalEduEnd - totalEduBegin),
                            (totalEduEnd - presetEnd) * seekBarWidth / (totalEduEnd - totalEduBegin));
                    tvDegree.setText("(" + findOptionValue(presetBegin, options) + "-" + findOptionValue(presetEnd, options) + ")");
                } else {
                    Constants.eduBegin = 50;
                    Constants.eduEnd = 90;
                    refreshFilters("学历");
                }
            }
        });

        cbHighIncome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (ignoreCheckChange) {
                    return;
                }
                if (!getUserInfo().getIs_vip() && !canFilter) {
                    cbHighIncome.setChecked(false);
                    openVipPage();
                    return;
                }
                // The preset shares units with h_income's single option. With a total of 0-100, a
                // preset of 20-100 and a width of 500, the offsets are 100 and 0, and the label
                // ends in 以上 because the top equals the configured maximum.
                if (b) {
                    int presetBegin = Constants.filterConfig.getHighMoney().getOption().get(0).getBegin();
                    int presetEnd = Constants.filterConfig.getHighMoney().getOption().get(0).getEnd();

                    LogUtil.log("tiaojian_begin", "tiaojian_begin=" + presetBegin);
                    Constants.incomeBegin = presetBegin;
                    Constants.incomeEnd = presetEnd;

                    int totalIncomeBegin = Constants.filterConfig.getH_income().getOption().get(0).getBegin();
                    int totalIncomeEnd = Constants.filterConfig.getH_income().getOption().get(0).getEnd();
                    String unit = Constants.filterConfig.getH_income().getUnit();
                    seekBarIncome.setkuangao((presetBegin - totalIncomeBegin) * seekBarWidth / (totalIncomeEnd - totalIncomeBegin),
                            (totalIncomeEnd - presetEnd) * seekBarWidth / (totalIncomeEnd - totalIncomeBegin));
                    if (Constants.incomeEnd == totalIncomeEnd) {
                        tvIncome.setText("(" + presetBegin + unit + "-" + presetEnd + unit + "以上)");
                    } else {
                        tvIncome.setText("(" + presetBegin + unit + "-" + presetEnd + unit + ")");
                    }
                } else {
                    Constants.incomeBegin = 0;
                    Constants.incomeEnd = 100;
                    refreshFilters("年薪");
                }
            }
        });

        cbHighYanzhi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (ignoreCheckChange) {
                    return;
                }
                if (!getUserInfo().getIs_vip() && !canFilter) {
                    cbHighYanzhi.setChecked(false);
                    openVipPage();
                    return;
                }
                // Presets are whole points stored as tenths, so a preset of 8-10 stores 80 and
                // 100. With a configured range of 0-10 and a width of 500, the left offset is
                // (80-0)*500/100 = 400 and the right offset is 0.
                if (b) {
                    int presetBegin = Constants.filterConfig.getHighScore().getOption().get(0).getBegin();
                    int presetEnd = Constants.filterConfig.getHighScore().getOption().get(0).getEnd();

                    Constants.scoreBegin = presetBegin * 10;
                    Constants.scoreEnd = presetEnd * 10;

                    int totalYanzhiBegin = Constants.filterConfig.getScore().getOption().get(0).getBegin();
                    int totalYanzhiEnd = Constants.filterConfig.getScore().getOption().get(0).getEnd();
                    String unit = Constants.filterConfig.getScore().getUnit();
                    seekBarYanzhi.setkuangao((Constants.scoreBegin - totalYanzhiBegin * 10) * seekBarWidth /
                            (totalYanzhiEnd * 10 - totalYanzhiBegin * 10),
                            (totalYanzhiEnd * 10 - Constants.scoreEnd) * seekBarWidth /
                            (totalYanzhiEnd * 10 - totalYanzhiBegin * 10));

                    tvYanzhi.setText("(" + presetBegin + unit + "-" + presetEnd + unit + ")");
                } else {
                    Constants.scoreBegin = 5;
                    Constants.scoreEnd = 10;
                    refreshFilters("颜值");
                }
            }
        });

    }

    /**
     * An empty select redraws every group; otherwise only the group whose title equals select is
     * redrawn. Titles that applyResource has no case for pass through with no effect.
     */
    private void refreshFilters(String select) {
        for (int i = 0; i < Constants.resourceList.size(); i++) {
            ResourceKV resourceKV = Constants.resourceList.get(i);
            String title = resourceKV.getTitle();
            String unit = resourceKV.getUnit();
            if (select.equals("")) {
                applyResource(resourceKV, title, unit);
            } else {
                if (select.equals(title)) {
                    applyResource(resourceKV, title, unit);
                }
            }
        }
    }

    private void openVipPage() {
        openActivity(Mine_VipActivity.class);
    }

    /**
     * For each group this sets the end labels, installs a range listener that writes drags to
     * Constants, sets the bar's scale, and then places the thumbs from the stored values. Offsets
     * are pixel distances from each end, computed as (value - min) * seekBarWidth / (max - min),
     * so a configured max equal to min throws ArithmeticException.
     */
    private void applyResource(ResourceKV resourceKV, final String resourceTitle, final String resourceUnit) {
        switch (resourceTitle) {
            // The scale comes from option keys parsed as integers, and Integer.valueOf throws
            // NumberFormatException on a non-numeric key. The end labels show the first and last
            // option names.
            case "学历":
                LogUtil.log("degree", "学历=" + resourceKV.toString());
                ArrayList<Option> options = resourceKV.getOption();
                int totalEduBegin = Integer.valueOf(options.get(0).getK());
                int totalEduEnd = Integer.valueOf(options.get(options.size() - 1).getK());

                String eduName1 = options.get(0).getV();
                String eduName2 = options.get(options.size() - 1).getV();
                tvDegreeSmall.setText(eduName1);
                tvDegreeBig.setText(eduName2);

                seekBarDegree.setOnSeekBarChangeListener(new BidirectionalSeekBar.OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(int left, int right) {
                        tvDegree.setText("(" + findOptionValue(left, options) + "-" + findOptionValue(right, options) + ")");
                        Constants.eduBegin = left;
                        Constants.eduEnd = right;

                        syncHighEduCheck();
                    }
                });
                seekBarDegree.setLeft_Right_Num2(totalEduBegin, totalEduEnd);

                // 50/90 is the unset pair: the thumbs go to both ends and the checkbox is left as
                // it is. Any other pair is placed proportionally and re-syncs the box.
                if (Constants.eduBegin == 50 && Constants.eduEnd == 90) {
                    seekBarDegree.setkuangao(0, 0);
                    tvDegree.setText("(" + eduName1 + "-" + eduName2 + ")");
                } else {
                    tvDegree.setText("(" + findOptionValue(Constants.eduBegin, options) + "-" + findOptionValue(Constants.eduEnd, options) + ")");
                    seekBarDegree.setkuangao((Constants.eduBegin - totalEduBegin) * seekBarWidth / (totalEduEnd - totalEduBegin),
                            (totalEduEnd - Constants.eduEnd) * seekBarWidth / (totalEduEnd - totalEduBegin));

                    syncHighEduCheck();
                }
                break;
            // Age uses begin and end from its single option, and sets its scale with
            // setLeft_Right_Num1 rather than the setLeft_Right_Num2 used by the other bars.
            case "年龄":
                int total0 = resourceKV.getOption().get(0).getBegin();
                int total1 = resourceKV.getOption().get(0).getEnd();
                tvAgeSmall.setText(total0 + resourceUnit);
                tvAgeBig.setText(total1 + "+");

                // When the right thumb reaches the top end, VIP users see the range with a plus
                // sign, while other users see (默认) instead.
                seekBarAge.setOnSeekBarChangeListener(new BidirectionalSeekBar.OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(int left, int right) {
                        Constants.ageBegin = left;
                        Constants.ageEnd = right;
                        if (right == total1) {
                            if (getUserInfo().getIs_vip()) {
                                tvAge.setText("(" + left + resourceUnit + "-" + right + "+)");
                            } else {
                                tvAge.setText("(默认)");
                            }
                        } else {
                            tvAge.setText("(" + left + resourceUnit + "-" + right + resourceUnit + ")");
                        }

                    }
                });

                // When Constants.ageBegin is 0, both ends fall back to the configured range;
                // otherwise both stored values are kept. For example, a config of 18-70 with
                // stored values 0/0 yields 18-70 and the label (默认).
                int ageBegin0 = Constants.ageBegin != 0 ? Constants.ageBegin : total0;
                int ageBegin1 = Constants.ageBegin != 0 ? Constants.ageEnd : total1;

                Constants.ageBegin = ageBegin0;
                Constants.ageEnd = ageBegin1;

                if (ageBegin1 == total1) {
                    tvAge.setText("(默认)");
                } else {
                    tvAge.setText("(" + ageBegin0 + resourceUnit + "-" + ageBegin1 + resourceUnit + ")");
                }

                seekBarAge.setLeft_Right_Num1(total0, total1);
                // For example, a config of 18-70, a width of 520 and a stored range of 31-57 give
                // offsets of 13*520/52 = 130 from the left and 13*520/52 = 130 from the right.
                seekBarAge.setkuangao((ageBegin0 - total0) * seekBarWidth / (total1 - total0),
                        (total1 - ageBegin1) * seekBarWidth / (total1 - total0));
                break;
            // The income scale comes from begin and end of the first option, and the top label
            // carries 以上 to mark an open upper end.
            case "年薪":
                LogUtil.log("income", "年薪=" + resourceKV.toString());
                int totalIncomeBegin = resourceKV.getOption().get(0).getBegin();
                int totalIncomeEnd = resourceKV.getOption().get(0).getEnd();
                tvIncomeSmall.setText(totalIncomeBegin + resourceUnit);
                tvIncomeBig.setText(totalIncomeEnd + resourceUnit + "以上");

                seekBarIncome.setOnSeekBarChangeListener(new BidirectionalSeekBar.OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(int left, int right) {
                        Constants.incomeBegin = left;
                        Constants.incomeEnd = right;

                        if (right == totalIncomeEnd) {
                            tvIncome.setText("(" + left + resourceUnit + "-" + right + resourceUnit + "以上)");
                        } else {
                            tvIncome.setText("(" + left + resourceUnit + "-" + right + resourceUnit + ")");
                        }
                        syncHighIncomeCheck();
                    }
                });
                seekBarIncome.setLeft_Right_Num2(totalIncomeBegin, totalIncomeEnd);

                // 0/100 is the unset pair: the thumbs go to both ends and the label shows the
                // whole configured range.
                if (Constants.incomeBegin == 0 && Constants.incomeEnd == 100) {
                    seekBarIncome.setkuangao(0, 0);
                    tvIncome.setText("(" + totalIncomeBegin + resourceUnit + "-" + totalIncomeEnd + resourceUnit + "以上)");
                } else {
                    int incomeBegin0 = Constants.incomeBegin;
                    int incomeBegin1 = Constants.incomeEnd;

                    // The suffix 以上 is added only when the stored top equals the configured
                    // maximum, matching the drag listener's rule.
                    if (Constants.incomeEnd == totalIncomeEnd) {
                        tvIncome.setText("(" + incomeBegin0 + resourceUnit + "-" + incomeBegin1 + resourceUnit + "以上)");
                    } else {
                        tvIncome.setText("(" + incomeBegin0 + resourceUnit + "-" + incomeBegin1 + resourceUnit + ")");
                    }

                    seekBarIncome.setkuangao((incomeBegin0 - totalIncomeBegin) * seekBarWidth / (totalIncomeEnd - totalIncomeBegin),
                            (totalIncomeEnd - incomeBegin1) * seekBarWidth / (totalIncomeEnd - totalIncomeBegin));

                    syncHighIncomeCheck();
                }
                break;
            // The looks end labels show whole points, but the bar itself is scaled in tenths.
            case "颜值":
                LogUtil.log("yanzhi", "颜值=" + resourceKV.toString());
                int totalYanzhiBegin = resourceKV.getOption().get(0).getBegin();
                int totalYanzhiEnd = resourceKV.getOption().get(0).getEnd();
                tvYanzhiSmall.setText(totalYanzhiBegin + resourceUnit);
                tvYanzhiBig.setText(totalYanzhiEnd + resourceUnit);

                // this seek bar works in tenths of the score
                seekBarYanzhi.setOnSeekBarChangeListener(new BidirectionalSeekBar.OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(int left, int right) {
                        Constants.scoreBegin = left;
                        Constants.scoreEnd = right;
                        tvYanzhi.setText("(" + Constants.scoreBegin / 10 + resourceUnit + "-" + Constants.scoreEnd / 10 + resourceUnit + ")");
                        LogUtil.log("tiaojian_begin", "leftProgress=" + left);
                        syncHighScoreCheck();
                    }
                });

                LogUtil.log("yanzhi", "颜值GloableContact.yanzhi_begin0=" + Constants.scoreBegin);
                // The scale is ten times the configured range, so a config of 0-10 becomes 0-100
                // on the bar.
                seekBarYanzhi.setLeft_Right_Num2(totalYanzhiBegin * 10, totalYanzhiEnd * 10);

                // 5/10 is the unset pair: the thumbs go to both ends and the label shows the
                // configured whole-point range.
                if (Constants.scoreBegin == 5 && Constants.scoreEnd == 10) {
                    seekBarYanzhi.setkuangao(0, 0);
                    tvYanzhi.setText("(" + totalYanzhiBegin + resourceUnit + "-" + totalYanzhiEnd + resourceUnit + ")");
                } else {
                    // Integer division drops the tenth, so a scoreBegin of 85 is shown as 8.
                    tvYanzhi.setText("(" + Constants.scoreBegin / 10 + resourceUnit + "-" + Constants.scoreEnd / 10 + resourceUnit + ")");
                    seekBarYanzhi.setkuangao((Constants.scoreBegin - totalYanzhiBegin * 10) * seekBarWidth /
                            (totalYanzhiEnd * 10 - totalYanzhiBegin * 10),
                            (totalYanzhiEnd * 10 - Constants.scoreEnd) * seekBarWidth /
                            (totalYanzhiEnd * 10 - totalYanzhiBegin * 10));

                    syncHighScoreCheck();
                }
                break;
        }
    }

    /**
     * Returns the V of the last option whose numeric key lies from 0 to 9 below value, or an empty
     * string if no key does. For example, keys 50, 60 and 70 with a value of 65 return the V of
     * key 60, and a value of 45 returns an empty string.
     */
    private String findOptionValue(int value, ArrayList<Option> options) {
        String v = "";
        for (int j = 0; j < options.size(); j++) {
            int k = Integer.valueOf(options.get(j).getK());
            if (value - k < 10 && value - k >= 0) {
                v = options.get(j).getV();
            }
        }
        return v;
    }

    /**
     * The back key clears the city and closes the page, returning false without passing the event
     * to super; all other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//是否触发按键为back键
            exitPage(true);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
