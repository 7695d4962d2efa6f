/*
 * Shows one profile attribute's options as tappable tags that the user can select and deselect,
 * and returns the chosen ones. onCreate uses the "from" extra to load a ResourceKV from the local
 * database and turns it into Option items ("select" types are used as they are; "number" types get
 * their unit added for display). It also loads the preselected values from the comma-separated
 * "data" extra into c_tag. The first time the window gains focus, the tags are laid out in
 * wrapping rows, measured with a Paint, and section headers are added for "lifeta" and "hopeta".
 * Taps change c_tag and are posted on the event bus, and either back path returns c_tag as the
 * "data" result.
 */
package com.belbetro.xiaozhenai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.db.ResourceDaoImpl;
import com.belbetro.xiaozhenai.db.ResourceKV;
import com.belbetro.xiaozhenai.entity.Option;
import com.belbetro.xiaozhenai.util.Common;
import com.belbetro.xiaozhenai.util.HelperUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tag_choose)
public class ResourceTagChooseActivity extends BaseActivity {

    /**
     * Layout has to wait for a measured container width, and onWindowFocusChanged fires on every
     * focus change, so this flag keeps the rows from being built twice.
     */
    private boolean isFristTime=true;

    /**
     * Pixel gap to the right of each tag; the layout loop also subtracts it from the remaining row
     * width.
     */
    final int itemMargins=20;
    /**
     * Pixel gap above each row after the first, applied through the shared row params.
     */
    final int lineMargins=20;

    String title;

    private List<Option> tags=null;
    @ViewInject(R.id.container)
    private ViewGroup container;
    /**
     * Holds the display text (getV) of the selected tags, which is what addItemView compares and
     * what setResultData returns.
     */
    List<String> c_tag=new ArrayList<String>();

    String from="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title="我的标签";
        from=getIntent().getStringExtra("from");
        ResourceKV kv=null;
        ResourceDaoImpl daoimpl=new ResourceDaoImpl(this);
        // A key that matches no case leaves kv null, so tags stays null and no tag views are
        // built.
        switch (from){
            case "hopeta":
                kv= HelperUtil.getDataFromDB2(daoimpl,"f_hopeta","3");
                break;
            case "lifeta":
                kv= HelperUtil.getDataFromDB2(daoimpl,"life_situation","2");
                break;
            case "stature":
                kv= HelperUtil.getDataFromDB2(daoimpl,"stature","1");
                break;
            case "career":
                kv= HelperUtil.getDataFromDB2(daoimpl,"career","2");
                break;
            case "marital_status":
                kv= HelperUtil.getDataFromDB2(daoimpl,"marital_status","2");
                break;
            case "f_stature":
                kv= HelperUtil.getDataFromDB2(daoimpl,"f_stature","3");
                break;
            case "f_career":
                kv= HelperUtil.getDataFromDB2(daoimpl,"f_career","3");
                break;
            case "f_industry":
                kv= HelperUtil.getDataFromDB2(daoimpl,"f_industry","3");
                break;
            case "f_degree":
                kv= HelperUtil.getDataFromDB2(daoimpl,"f_degree","3");
                break;
            case "f_house":
                kv= HelperUtil.getDataFromDB2(daoimpl,"f_house","3");
                break;
            case "f_car":
                kv= HelperUtil.getDataFromDB2(daoimpl,"f_car","3");
                break;
            case "f_marital_status":
                kv= HelperUtil.getDataFromDB2(daoimpl,"f_marital_status","3");
                break;
        }
        tv_title.setText("我的标签");
        if(kv!=null){
            switch (kv.getType()){
                case "select" :
                    tags=kv.getOptionList();
                    break;
                case "number" :
                    // Each number becomes an option whose key is the raw value and whose display
                    // text is the value plus the unit, for example "170" with unit "cm" shows
                    // "170cm".
                    List<Option> options=new ArrayList<>();
                    List<String > numlist=kv.getNumlist();
                    for(String op:numlist){
                        Option option=new Option();
                        option.setV(op+kv.getUnit());
                        option.setK(op);
                        options.add(option);
                    }
                    tags=options;
                    break;
            };
            // Preselection, for example "a,b" gives ["a","b"]; an empty string adds nothing.
            if(getIntent().hasExtra("data")){
                String selectdata=getIntent().getStringExtra("data");
                if(!selectdata.equals("")&&!selectdata.equals("")){
                    String[] infos=selectdata.split(",");
                    c_tag.addAll(Arrays.asList(infos));
                }
            }
        }
        // Sends the title-bar back button through setResultData, so it returns the same result as
        // the system back key.
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResultData();
            }
        });
        set_swip_back();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFristTime) {
            isFristTime=false;

            // Width available for tags, which is the measured width minus the horizontal padding;
            // it is only valid once layout has run, which is why this waits for focus.
            final int containerWidth = container.getMeasuredWidth()-container.getPaddingRight()-container.getPaddingLeft();

            int remainWidth = containerWidth;
            LayoutInflater inflater = getLayoutInflater();

            Paint paint=new Paint();

            // This template is inflated only to read its padding and text size and is never added
            // to the screen.
            final TextView tvItem = (TextView)inflater.inflate(R.layout.item_textview, null);
            // Added to each measured text width to estimate the full width of a tag view.
            int itemPadding=tvItem.getCompoundPaddingLeft()+tvItem.getCompoundPaddingRight();

            LinearLayout.LayoutParams tvParams=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every tag gets this right margin; the last tag in each row has it removed by
            // resetTextViewMarginsRight.
            tvParams.setMargins(0, 0, itemMargins, 0);

            paint.setTextSize(tvItem.getTextSize());

            // The first row is added at once and uses its own params with no top margin, unlike
            // later rows.
            LinearLayout tempLayout=new LinearLayout(this);
            tempLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            tempLayout.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(tempLayout);

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, lineMargins, 0, 0);

            // Each header can appear only once per layout pass.
            boolean isheader1=false;
            boolean isheader2=false;
            boolean isheader3=false;
            if(tags!=null){
                float itemWidth=0;
                for(int i=0;i<tags.size();i++){

                    String text= tags.get(i).getV();
                    itemWidth=paint.measureText(text)+itemPadding;

                    // For "lifeta" and "hopeta", headers go before the first tag and before the
                    // first tag whose text matches each of the two marker strings. Each header
                    // ends the current row, and the tag is then placed on a fresh row.
                    if(from.equals("lifeta") && !isheader1){
                        isheader1=true;
                        Set_text_title set_text_title = new Set_text_title(containerWidth, inflater, tvParams, tempLayout, params).invoke("自我描述");
                        tempLayout = set_text_title.getLayout();
                        remainWidth = set_text_title.getRemainWidth();
                    }
                    if(from.equals("lifeta") && !isheader2 && text.equals("文文静静")){
                        isheader2=true;
                        Set_text_title set_text_title = new Set_text_title(containerWidth, inflater, tvParams, tempLayout, params).invoke("性格标签");
                        tempLayout = set_text_title.getLayout();
                        remainWidth = set_text_title.getRemainWidth();
                    }

                    if(from.equals("lifeta") && !isheader3 && text.equals("听音乐")){
                        isheader3=true;
                        Set_text_title set_text_title = new Set_text_title(containerWidth, inflater, tvParams, tempLayout, params).invoke("兴趣爱好");
                        tempLayout = set_text_title.getLayout();
                        remainWidth = set_text_title.getRemainWidth();
                    }

                    if(from.equals("hopeta") && !isheader1){
                        isheader1=true;
                        Set_text_title set_text_title = new Set_text_title(containerWidth, inflater, tvParams, tempLayout, params).invoke("TA的描述");
                        tempLayout = set_text_title.getLayout();
                        remainWidth = set_text_title.getRemainWidth();
                    }

                    if(from.equals("hopeta") && !isheader2 && text.equals("文文静静")){
                        isheader2=true;
                        Set_text_title set_text_title = new Set_text_title(containerWidth, inflater, tvParams, tempLayout, params).invoke("TA的性格");
                        tempLayout = set_text_title.getLayout();
                        remainWidth = set_text_title.getRemainWidth();
                    }
                    if(from.equals("hopeta") && !isheader3 && text.equals("听音乐")){
                        isheader3=true;
                        Set_text_title set_text_title = new Set_text_title(containerWidth, inflater, tvParams, tempLayout, params).invoke("TA的兴趣爱好");
                        tempLayout = set_text_title.getLayout();
                        remainWidth = set_text_title.getRemainWidth();
                    }

                    // The fit test is strict. For example, with width 300 and tags 120 and 150
                    // wide: 300 > 120 fits and leaves (int)(180.5) - 20 = 160; then 160 > 150 fits
                    // and leaves -10, so the next tag starts a new row.
                    if(remainWidth>itemWidth){
                        addItemView(inflater, tempLayout, tvParams, text);
                    }else{

                        // Ends the current row by removing its last tag's right margin; the new
                        // row is filled before it is added to the container.
                        resetTextViewMarginsRight(tempLayout);
                        tempLayout=new LinearLayout(this);
                        tempLayout.setLayoutParams(params);
                        tempLayout.setOrientation(LinearLayout.HORIZONTAL);

                        addItemView(inflater, tempLayout, tvParams, text);
                        container.addView(tempLayout);
                        remainWidth = containerWidth;
                    }
                    
                    // Adding 0.5 before the int cast rounds the float width, and then the item gap
                    // is taken off.
                    remainWidth = (int)(remainWidth - itemWidth + 0.5f)-itemMargins;
                }
            }
            // Ends the last row, which the loop never ends itself.
            resetTextViewMarginsRight(tempLayout);
        }

    }

    /**
     * Ends the current row, adds a header row and opens an empty row with the full width
     * available. The caller must replace its own row and remaining width with getLayout and
     * getRemainWidth after invoke, or later tags would go into the old row.
     */
    private class Set_text_title {
        private int containerWidth;
        private LayoutInflater inflater;
        private LinearLayout.LayoutParams tvParams;
        private LinearLayout layout;
        private LinearLayout.LayoutParams params;
        private int remainWidth;

        public Set_text_title(int containerWidth,LayoutInflater inflater, LinearLayout.LayoutParams tvParams, LinearLayout tempLayout, LinearLayout.LayoutParams params) {
            this.containerWidth = containerWidth;
            this.inflater = inflater;
            this.tvParams = tvParams;
            this.layout = tempLayout;
            this.params = params;
        }

        public LinearLayout getLayout() {
            return layout;
        }

        public int getRemainWidth() {
            return remainWidth;
        }

        public Set_text_title invoke(String tvname) {

            resetTextViewMarginsRight(layout);

            layout =new LinearLayout(ResourceTagChooseActivity.this);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);


            final TextView tvItemheader = (TextView)inflater.inflate(R.layout.item_textviewheader, null);
            tvItemheader.setText(tvname);
            layout.addView(tvItemheader, tvParams);

            container.addView(layout);
            // Removes the right margin from the header's own row, which holds only the header.
            resetTextViewMarginsRight(layout);

            layout =new LinearLayout(ResourceTagChooseActivity.this);
            layout.setLayoutParams(params);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            container.addView(layout);

            remainWidth = containerWidth;
            return this;
        }
    }

    /**
     * Replaces the last child's params with plain wrap-content ones, which drops its right margin.
     * On an empty group, getChildAt(-1) returns null and the exception is swallowed, so nothing
     * changes.
     */
    private void resetTextViewMarginsRight(ViewGroup viewgroup){
        try {
            TextView tempTextView = (TextView)viewgroup.getChildAt(viewgroup.getChildCount()-1);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tempTextView.setLayoutParams(mParams);
        } catch (Exception e) {
        }

    }
    private void addItemView(LayoutInflater inflater,ViewGroup viewGroup,ViewGroup.LayoutParams params,String text){
        try {
            final TextView tvItem = (TextView)inflater.inflate(R.layout.item_textview, null);
            tvItem.setText(text);

            // Preselected values start in the highlighted style.
            if(c_tag.contains(text)){
                tvItem.setBackgroundResource(R.drawable.btn_default_bg_hope);
                tvItem.setTextColor(Color.parseColor("#ff804a"));
            }
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tag that is already selected is removed and shown unselected. Then, for
                    // "f_career", if two or more tags are still selected, a tip is shown and
                    // nothing is added. For example, with ["A","B"] tapping C adds nothing, but
                    // tapping A removes it and leaves ["B"].
                    String tag=tvItem.getText().toString();
                    Boolean isChoose=false;
                    for(int i=0;i<c_tag.size();i++){
                        if(tag.equals(c_tag.get(i))){
                            isChoose=true;
                            c_tag.remove(i);
                            tvItem.setBackgroundResource(R.drawable.btn_default_bg_hope2);
                            tvItem.setTextColor(getResources().getColor(R.color.text5));
                            break;
                        }
                    }
                    if(c_tag.size()>=2&&from.equals("f_career")){
                        Common.tip(ResourceTagChooseActivity.this,"最多只能选两项");
                    }else{
                        if(!isChoose){
                            tvItem.setBackgroundResource(R.drawable.btn_default_bg_hope);
                            tvItem.setTextColor(Color.parseColor("#ff804a"));
                            c_tag.add(tag);
                        }
                    }
                    // The live list object is posted after every tap, even when nothing changed.
                    EventBus.getDefault().post(c_tag, "refresh_tag");
                }
            });
            viewGroup.addView(tvItem, params);
        } catch (Exception e) {
        }
    }
    /**
     * Joins the list with List.toString and strips the brackets, so ["a","b"] gives "a, b" with a
     * space after the comma, and an empty list gives "".
     */
    private void setResultData() {
        Intent intent=new Intent();
        intent.putExtra("data",c_tag.toString().replace("[","").replace("]",""));
        setResult(RESULT_OK,intent);
        myfinish();
    }

    /**
     * super is not called; the result is set first and the screen is closed through myfinish.
     */
    @Override
    public void onBackPressed() {
        setResultData();
    }
}
