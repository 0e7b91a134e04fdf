/*
 * Builds the merchant screen for publishing red envelopes: total amount, count, order threshold,
 * envelope type, start and end time, and use-condition rows added on demand. On setup it requests
 * the condition choices, and the reply replaces mConditionList. Each condition picker opens a
 * popup listing that list, and tapping an entry writes it into the picker. One shared text watcher
 * turns those text changes into name-to-type entries in mConditionMap, which the release button
 * posts. Edits to amount, count or threshold redraw the threshold tip, and each accepted time pick
 * stores its date and timestamp and redraws the activity-time tip.
 */
package com.talvonex.hry.ui.shop.merchant;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.DensityUtil;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.utils.SpannableStringUtils;
import com.talvonex.hry.utils.StatusBarUtils;
import com.talvonex.hry.utils.T;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
    发布红包界面
 */
public class ReleaseRedEnvelopesActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener{

    private TextView                        mTvStarTime;            //开始时间
    private TextView                        mTvEndTime;             //结束时间
    private LinearLayout                    mLlUseCondition;        //使用条件
    private EditText                        mEtPrice;               //红包总金额
    private EditText                        mEtNum;                 //红包个数
    private EditText                        mEtFull;                //指定订单满多少
    private TextView                        mTvFullTip;             //指定满减提示
    /**
     * Its checked state is the chosen type: checked means lucky-draw, unchecked means ordinary.
     */
    private CheckedTextView                 mTvEnvelopesType;       //红包类型选择
    private TextView                        mTvFirstCondition;      //选择使用条件
    private TextView                        mTvDataTip;             //活动时间提示
    /**
     * Holds the most recently opened condition popup, and the adapter's item click dismisses
     * whatever this holds.
     */
    private PopupWindow                     mPopupWindow;           //红包提示框
    /**
     * Year, month and day strings split from a yyyy-MM-dd string of the last accepted pick, null
     * until a pick is accepted; mStartData seeds and bounds later pickers.
     */
    private String[]                        mStartData = null;      //开始时间数据
    private String[]                        mEndData = null;        //结束时间数据
    /**
     * Last accepted start and end dates; setTimeTip does nothing until both are set.
     */
    private Date                            mDataStart = null;      //时间选择器开始时间（选择时间用）
    private Date                            mDataEnd = null;        //时间选择器结束时间（选择时间用）
    private View                            mPopView;               //红包条件选择提示框
    private SpannableString                 mSbsSelect;             //拼手气红包提示
    private SpannableString                 mSbsUnSelect;           //普通红包提示
    private TextView                        mTvConditionTip;        //设置使用门槛提示语
    /**
     * Millisecond timestamps of accepted picks, where 0 means none yet, so the start-after-end
     * check is skipped while either is 0.
     */
    private long                            StartTimeStamp = 0;     //开始时间时间戳
    private long                            EndTimeStamp = 0;       //结束时间时间戳
    /**
     * Condition choices from the server reply; each bean's getStr is the shown text, getName the
     * map key and getType the map value.
     */
    private List<RedEnvelopesMessageBean>   mConditionList = new ArrayList<>(); //使用条件列表
    /**
     * Selected conditions keyed by name; two rows showing the same condition share one key, so
     * changing or deleting either row removes it.
     */
    private Map<String,String>              mConditionMap = new HashMap<>();    //使用条件map集合

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_release_red_envelopes);
    }

    @Override
    public void initView() {
        //设置状态栏为透明色
        StatusBarUtils.setStateBarTranslation(this);
        // From KitKat the title bar is padded by the status bar height so its content sits below
        // the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout relativeLayout = findViewById(R.id.title_ll);
            relativeLayout.setPadding(0, ScreenUtil.getStateHeight(this), 0, 0);
        }
        mQuery.text(R.id.tv_title,"发布红包");
        mTvStarTime = findViewById(R.id.tv_start_time);
        mTvEndTime = findViewById(R.id.tv_end_time);
        mLlUseCondition = findViewById(R.id.ll_use_condition);
        mEtPrice = findViewById(R.id.et_red_envelopes_price);
        mEtNum = findViewById(R.id.et_red_envelopes_num);
        mEtFull = findViewById(R.id.et_full_num);
        mTvFullTip = findViewById(R.id.tv_full_reduce_tip);
        mTvEnvelopesType = findViewById(R.id.tv_red_envelopes_type);
        mTvFirstCondition = findViewById(R.id.tv_select_use_condition);
        mTvDataTip = findViewById(R.id.tv_data_tip);
        mTvConditionTip = findViewById(R.id.tv_add_condition);

        setTextColor();
        setOnClick();
        // Sent last; the reply fills mConditionList later through onAccessComplete, so a popup
        // opened before it arrives lists the earlier list.
        getUseCondition();
    }

    @Override
    public void initData() {

    }

    //获取使用门槛
    private void getUseCondition(){
        // Requests the choices of type hongbao under flag condition, the flag onAccessComplete
        // matches.
        Map<String,String> map = new HashMap<>();
        map.put("type","hongbao");
        mQuery.request().setFlag("condition").setParams2(map).byPost(Urls.SHOP_RED_ENVELOPES_USE_CONDITION,this);
    }

    //发布红包
    private void releaceRedEnvelopes(){
        // Posts the selected name-to-type pairs to the same URL and under the same flag as the
        // condition request, so onAccessComplete handles the reply through the same branch.
        mQuery.request().setFlag("condition").setParams2(mConditionMap).byPost(Urls.SHOP_RED_ENVELOPES_USE_CONDITION,this);
    }

    //设置部分TextView颜色
    private void setTextColor(){

        //设置指定商品满减提示
        SpannableString sbs = new SpannableString("商品满0元即可减少0.0元");
        // Offsets 3 to 4 cover the threshold 0 and 9 to 12 cover the 0.0, the same spans
        // calculationPrice computes for a one-character threshold.
        sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 9, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFullTip.setText(sbs);

        //选中
        mSbsSelect = SpannableStringUtils.setStringColor("当前为拼手气红包，改为普通红包","#ff6600","当前为拼手气红包，改为普通红包".indexOf("，"), mTvEnvelopesType.getText().toString().length());

        //未选中
        mSbsUnSelect = SpannableStringUtils.setStringColor("当前为普通红包，改为拼手气红包","#ff6600",mTvEnvelopesType.getText().toString().indexOf("，"), mTvEnvelopesType.getText().toString().length());

        // Both type hints take their span end, and mSbsUnSelect its start too, from the text the
        // view got from its layout, so they must be built before this line replaces that text.
        mTvEnvelopesType.setText(mSbsUnSelect);

        //设置使用门槛提示
        SpannableString sbsCondition = SpannableStringUtils.setStringColor("设置使用门槛，可添加使用门槛","#ff6600",7,14);
        // Offsets 7 and 14 cover the part after the comma through the end of the 14-character
        // hint.
        mTvConditionTip.setText(sbsCondition);
    }

    private void setOnClick(){
        // These clicks route to onClick; the first condition picker also gets the shared condition
        // watcher, like rows added later, and each of the three inputs redraws the threshold tip
        // on every edit.
        mQuery.id(R.id.back).clicked(this);
        mQuery.id(R.id.tv_add_condition).clicked(this);
        mQuery.id(R.id.tv_start_time).clicked(this);
        mQuery.id(R.id.tv_end_time).clicked(this);
        mQuery.id(R.id.tv_release_red_envelopes).clicked(this);

        mTvFirstCondition.setOnClickListener(this);
        mTvFirstCondition.addTextChangedListener(MyConditionWatch);
        mEtNum.addTextChangedListener(MyTextWatch);
        mEtFull.addTextChangedListener(MyTextWatch);
        mEtPrice.addTextChangedListener(MyTextWatch);

        mTvEnvelopesType.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; rows built by addUseCondition use their own listeners rather than
        // this switch.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.tv_add_condition:
                addUseCondition();//添加使用条件
                break;
            case R.id.tv_end_time:
                setStarTimeView(mTvEndTime,"结束时间",false);
                break;
            case R.id.tv_red_envelopes_type:
                // toggle flips the state first, so the branch shows the hint for the new state.
                mTvEnvelopesType.toggle();//切换选中状态
                if (mTvEnvelopesType.isChecked()){
                    mTvEnvelopesType.setText(mSbsSelect);
                }else {
                    mTvEnvelopesType.setText(mSbsUnSelect);
                }
                break;
            case R.id.tv_select_use_condition:
                // Looks the view up again; it is the same view as mTvFirstCondition, whose text
                // the popup will set.
                setUseConditionPop(findViewById(R.id.tv_select_use_condition));//设置使用条件悬浮窗
                break;
            case R.id.tv_start_time:
                setStarTimeView(mTvStarTime,"开始时间",true);
                break;
            case R.id.tv_release_red_envelopes:
                releaceRedEnvelopes();//发布红包
                break;
        }
    }

    //EditText监听者
    private TextWatcher MyTextWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
                // Any change to amount, count or threshold rebuilds the whole tip from all three
                // fields.
                calculationPrice();
        }
    };

    //TextView使用条件监听者
    private TextWatcher MyConditionWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs while the old text is still shown, so the condition matching it is dropped from
            // the map before the new text arrives; the watcher does not know which row fired it.
            Logger.wtf("变之前："+s.toString());
            for (int i = 0; i < mConditionList.size(); i++) {
                if (mConditionList.get(i).getStr().equals(s.toString())){
                    mConditionMap.remove(mConditionList.get(i).getName());
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Adds the condition matching the new text, so together with beforeTextChanged a swap
            // from A to B removes A and adds B; text that matches no choice adds nothing.
            for (int i = 0; i < mConditionList.size(); i++) {
                if (mConditionList.get(i).getStr().equals(s.toString())){
                    mConditionMap.put(mConditionList.get(i).getName(),mConditionList.get(i).getType());
                }
            }
            Iterator<String> it = mConditionMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = mConditionMap.get(key);
                Logger.wtf("key=" + key + " value=" + value);
            }
        }
    };

    /**
     * Builds 商品满{full}元即可减少{average}元, where full is the threshold exactly as typed (0 when empty)
     * and average is amount divided by count, rounded half up to two places.
     */
    private void calculationPrice(){
        String full = "";
        String tip = "";
        if (TextUtils.isEmpty(mEtFull.getText())){
            full = "0";
        }else {
            full = mEtFull.getText().toString();
        }
        // With amount or count empty the average shows as 0.0; the first span starts at 3 for the
        // threshold, the second at 8 plus its length, ending before the final 元.
        if (TextUtils.isEmpty(mEtPrice.getText()) || TextUtils.isEmpty(mEtNum.getText())){
            tip = "商品满" + full + "元即可减少" + 0.0 + "元";
            SpannableString sbs = new SpannableString(tip);
            sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 3, 3 + full.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 8 + full.length(), tip.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvFullTip.setText(sbs);
        }else {
            double price = 0.0;
            double num = 0.0;
            try {
                price = Double.parseDouble(mEtPrice.getText().toString());
                num = Double.parseDouble(mEtNum.getText().toString());
            } catch (NumberFormatException e) {
                // A lone "." is no number yet: the average stays 0.0 until more is typed.
            }
            //红包个数为0时不计算平均金额
            double average = 0.0;
            if (num != 0){
                // Example: amount 10, count 3, threshold 100 gives 3.333… rounded to 3.33, tip
                // 商品满100元即可减少3.33元 with spans 3 to 6 and 11 to 15; a whole average prints as 5.0
                // because the double is concatenated.
                average = new BigDecimal(price/num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            tip = "商品满" + full + "元即可减少" + average + "元";
            SpannableString sbs = new SpannableString(tip);
            sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 3, 3 + full.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 8 + full.length(), tip.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvFullTip.setText(sbs);
        }
    }

    //添加使用条件
    private void addUseCondition(){
        //5dp
        final int margin5 = 5;
        //15dp
        final int margin15 = 15;
        //20dp
        final int margin20 = 20;

        // Builds one row: a 45dp white rounded box with a title on the left and a tappable picker
        // on the right; the margin constants are dp values converted by dip2px.
        final RelativeLayout mCondition = new RelativeLayout(this);
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(this,45));
        Params.leftMargin = DensityUtil.dip2px(this,margin20);
        Params.rightMargin = DensityUtil.dip2px(this,margin20);
        Params.topMargin = DensityUtil.dip2px(this,margin15);
        mCondition.setLayoutParams(Params);
        mCondition.setVerticalGravity(Gravity.CENTER);
        mCondition.setBackgroundResource(R.drawable.bg_white_radius_3);

        //使用条件标题
        TextView mTvTitle = new TextView(this);
        RelativeLayout.LayoutParams TitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        TitleParams.leftMargin = DensityUtil.dip2px(this,16);
        mTvTitle.setLayoutParams(TitleParams);
        mTvTitle.setTextColor(Color.parseColor("#181818"));
        mTvTitle.setText("使用门槛");
        mTvTitle.setTextSize(14);
        mCondition.addView(mTvTitle);

        //使用条件选择
        final TextView mTvCondition = new TextView(this);
        RelativeLayout.LayoutParams ConditionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ConditionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ConditionParams.rightMargin = DensityUtil.dip2px(this,16);
        mTvCondition.setLayoutParams(ConditionParams);
        mTvCondition.setTextColor(Color.parseColor("#181818"));
        mTvCondition.setText("使用条件");
        mTvCondition.setTextSize(14);
        // The picker opens the condition popup aimed at itself, and the shared watcher keeps
        // mConditionMap in step with what it shows.
        mTvCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUseConditionPop(((TextView) v));//设置使用条件悬浮窗
            }
        });
        mTvCondition.addTextChangedListener(MyConditionWatch);
        mCondition.addView(mTvCondition);

        // The row is added before its delete label, so the label follows it in the container.
        mLlUseCondition.addView(mCondition);

        //删除选择
        final TextView mTvDelete = new TextView(this);
        // The delete label is a sibling of the row in mLlUseCondition, not a child, so deleting
        // must remove both views.
        LinearLayout.LayoutParams DeleteParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        DeleteParams.leftMargin = DensityUtil.dip2px(this,35);
        DeleteParams.topMargin = DensityUtil.dip2px(this,margin5);
        mTvDelete.setLayoutParams(DeleteParams);
        mTvDelete.setTextSize(9);
        mTvDelete.setTextColor(Color.parseColor("#181818"));
        mTvDelete.setText("删除");
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After removing both views, the row's current condition is dropped from the map
                // by matching its shown text against the choices.
                mLlUseCondition.removeView(mCondition);
                mLlUseCondition.removeView(mTvDelete);
                for (int i = 0; i < mConditionList.size(); i++) {
                    if (mTvCondition.getText().toString().equals(mConditionList.get(i).getStr())){
                        mConditionMap.remove(mConditionList.get(i).getName());
                    }
                }
                //遍历map打印所有key和value
                Iterator<String> it = mConditionMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = mConditionMap.get(key);
                    Logger.wtf("key=" + key + " value=" + value);
                }
            }
        });

        mLlUseCondition.addView(mTvDelete);
    }

    //设置开始、结束时间
    private void setStarTimeView(final TextView tv,String title,final boolean isStartTime){
        // Opens on the current time unless a start date was accepted, in which case either picker
        // opens on that start day; the end picker also may not go before it.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar minDate = Calendar.getInstance();
        //设置时间数组和现在时间不等，说明有选择结果
        if (!isStartTime){
            if (mStartData != null){
                // Calendar months are zero-based, so a stored month 03 becomes 2; set(y, m, d)
                // keeps the time of day from getInstance, so the lower bound is the start day at
                // the current clock time.
                minDate.set(Integer.parseInt(mStartData[0]), Integer.parseInt(mStartData[1]) - 1, Integer.parseInt(mStartData[2]));
            }
        }
        if (mStartData != null){
            selectedDate.set(Integer.parseInt(mStartData[0]), Integer.parseInt(mStartData[1]) - 1, Integer.parseInt(mStartData[2]));
        }
        // 时间选择器
        TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String time = null;
                // A rejected pick stores nothing, so the label, the tip and later checks keep the
                // last accepted date.
                long start = isStartTime ? date.getTime() : StartTimeStamp;
                long end = isStartTime ? EndTimeStamp : date.getTime();
                //开始时间不为0，结束时间不为0，开始时间大于结束时间
                if (start != 0 && end != 0 && start > end){
                    T.showLongMessage(ReleaseRedEnvelopesActivity.this,"开始时间不能大于结束时间");
                    return;
                }
                // Keeps the date for setTimeTip, the stamp for the order check and the pieces for
                // seeding later pickers.
                if (isStartTime){
                    mDataStart = date;
                    StartTimeStamp = date.getTime();
                    time = sdf.format(date);//解析字符串
                    mStartData = time.split("-");//用-来分割字符串
                }else {
                    mDataEnd = date;
                    EndTimeStamp = date.getTime();
                    time = sdf.format(date);//解析字符串
                    mEndData = time.split("-");//用-来分割字符串
                }
                // The tip counts whole days, while the label shows the full time to the second.
                setTimeTip();
                tv.setText(getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(16)//标题文字大小
                .setTitleText(title)//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(minDate, null)//起始终止年月日设定
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();

        // Each call builds a new picker, so its opening date and lower bound come from the latest
        // accepted start.
        pvTime.show();
    }

    //获取时间
    private String getTime(Date date) {
        // Full date and time for the labels; the split in the picker callback uses a date-only
        // pattern instead.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    //设置活动和红包时间提示
    private void setTimeTip(){
        // Needs both dates; until then the tip keeps its earlier text.
        if (mDataStart == null || mDataEnd == null){
            return;
        }
        Logger.wtf("开始" + mDataStart.getTime());
        Logger.wtf("结束" + mDataEnd.getTime());
        //有效期不足一天按一天计算
        String validDays;
        // Whole calendar days between the two dates, with a same-day range counted as one day.
        // Example: start at 10:00 on one day and end at 09:00 two days later gives 2.
        if (getGapCount(mDataStart,mDataEnd).equals("0")){
            validDays = "1";
        }else {
            validDays = getGapCount(mDataStart,mDataEnd);
        }
        Date today = new Date(System.currentTimeMillis());
        // The first number is days from today to the start day, 0 when it starts today.
        String tip = "红包活动将于" + getGapCount(today,mDataStart) + "天后开始，有效期" + validDays + "天";
        SpannableString sbs = new SpannableString(tip);
        // The prefix is 6 characters, so the first number starts at 6, and the second span ends
        // just before the final 天. Example: 3 days off and 2 valid gives 红包活动将于3天后开始，有效期2天 with
        // spans 6 to 7 and 15 to 16.
        sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 6, 6 + getGapCount(today,mDataStart).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbs.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), tip.length() - (validDays.length() + 1), tip.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvDataTip.setText(sbs);
    }

    /**
     * 计算两个日期所差的天数
     * @param date1 开始日期
     * @param date2 结束日期
     */
    private String getGapCount(Date date1, Date date2) {
        // Both dates are moved to midnight of their own day in the default time zone so only the
        // calendar day counts.
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(date1);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(date2);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        // Divides the millisecond gap by one day with long division; a date2 before date1 gives a
        // negative count. The result is a String because callers compare it with "0" and use its
        // length for spans.
        return String.valueOf((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
    }

    //设置使用条件悬浮窗
    private void setUseConditionPop(final TextView v){
        // A new popup and adapter are made on every open, replacing the mPopupWindow field.
        mPopView = LayoutInflater.from(ReleaseRedEnvelopesActivity.this).inflate(R.layout.pop_release_red_envelopes_condition, null);
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置可触摸弹出框
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        List<String> strList = new ArrayList<>();
        RecyclerView rvCondition = mPopView.findViewById(R.id.rv_condition);
        for (int i = 0; i < 3; i++) {
            strList.add("条件" + i);
        }

        // The adapter keeps the list object current at this moment, so choices that arrive later
        // appear only in popups opened afterwards.
        ConditionAdapter mConditionAdapter = new ConditionAdapter(R.layout.item_condition,mConditionList,v);
        rvCondition.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rvCondition.setAdapter(mConditionAdapter);
        //设置背景色
        getWindow().getAttributes().alpha = 1f;
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown just below the tapped picker.
        mPopupWindow.showAsDropDown(v);
    }

    /**
     * Lists condition choices by getStr; tapping one writes it into the picker the adapter was
     * made for, which fires the shared watcher and updates the map, then closes the popup.
     */
    private class ConditionAdapter extends BaseQuickAdapter<RedEnvelopesMessageBean, BaseViewHolder> {
        private TextView mTvCondition;
        public ConditionAdapter(int layoutResId, @Nullable List<RedEnvelopesMessageBean> data,TextView v) {
            super(layoutResId, data);
            mTvCondition = v;
        }

        @Override
        protected void convert(BaseViewHolder helper, final RedEnvelopesMessageBean item) {
            helper.setText(R.id.tv_condition,item.getStr());
            //设置recycleView中点击事件
            helper.getView(R.id.tv_condition).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTvCondition.setText(item.getStr());
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // Only a response NetResult reports as successful is read.
        if (NetResult.isSuccess(this,isSuccess,result,error)){
            if (flag.equals("condition")){
                Logger.wtf(result);
                JSONObject data = JSON.parseObject(result);
                // The data array becomes a new list object that replaces mConditionList rather
                // than filling the old one.
                mConditionList = JSON.parseArray(data.getJSONArray("data").toJSONString(),RedEnvelopesMessageBean.class);
            }
        }
    }
}
