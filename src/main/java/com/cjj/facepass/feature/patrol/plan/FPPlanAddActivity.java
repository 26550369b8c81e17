/*
 * Lets the user create a new store-patrol plan or edit an existing one, then sends it to the
 * server. afterViews picks the mode from planData: with no plan JSON it sets up an empty form,
 * otherwise it parses FPPlanItemData1 and fills the form fields and the working lists deviceNos,
 * weekDays and patrolTimes. The device, date and person rows open picker screens whose results
 * come back through onDeviceResult, onDateResult and onPersonResult. The weekday toggles and the
 * time-picker callback edit the lists directly. submit validates all of this, joins the lists into
 * comma-separated strings and sends an insert or update request, while deletePlan removes the plan
 * being edited.
 */
package com.cjj.facepass.feature.patrol.plan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPDatePickerActivity_;
import com.cjj.facepass.bean.StringDataBean;
import com.cjj.facepass.config.PickerColors;
import com.cjj.facepass.control.FlexBoxLayout;
import com.cjj.facepass.feature.patrol.base.FPPatrolListActivity_;
import com.cjj.facepass.feature.patrol.base.FPSelectPersonActivity_;
import com.cjj.facepass.feature.patrol.bean.FPPlanItemData1;
import com.cjj.facepass.feature.patrol.bean.PatrolDeviceData;
import com.cjj.facepass.feature.patrol.bean.PatrolStoreData;
import com.cjj.facepass.util.DateUtils;
import com.google.gson.Gson;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.json.JsonUtil;
import com.syverex.timepicker.a_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

//巡店计划-新增/修改
public class FPPlanAddActivity extends FPBaseActivity {
    //region关联属性
    TextView tvTitle;
    JKEditText jketName;                  //计划名称输入框
    TextView  tvDeviceNum;                //设备数量
    TextView  tvDate;                     //日期
    TextView  tvPerson;                   //人员
    TextView  tvSubmit;                   //提交
    RelativeLayout vlDevice;              //巡店设备选择
    LinearLayout   llAddTime;             //新增巡店时间
    RelativeLayout rlDate;                //日期选择
    RelativeLayout rlPerson;              //人员选择
    /**
     * Holds one chip per entry in patrolTimes; showPatrolTimes rebuilds it from that list.
     */
    FlexBoxLayout  fbLayout;              //巡店时间流式布局

    /**
     * The selected state of tvMon through tvSun mirrors the codes "1" to "7" in weekDays, and each
     * toggle method updates both together.
     */
    TextView tvMon;                       //周一
    TextView tvTues;
    TextView tvWed;
    TextView tvThurs;
    TextView tvFri;
    TextView tvSat;
    TextView tvSun;
    /**
     * Made visible only in the edit branch of afterViews, so deletePlan is reached only when
     * planItem is set.
     */
    JKImageView jkivDelete;               //删除按钮
    //endregion

    //region 内部参数
    private final int REQUEST_DEVICE = 1, REQUEST_DATE = 2, REQUEST_PERSON = 3;
    /**
     * Created by initTimePicker at the end of afterViews, so it exists before any tap on the
     * add-time row can use it.
     */
    private a_2                 timePicker;                       //时间选择器
    /**
     * JSON of an existing plan taken from the "PlanData" extra; TextUtils.isEmpty on it decides
     * between add and edit mode in both afterViews and submit.
     */
    String planData           = "";                               //计划数据
    /**
     * Time in milliseconds of the last request sent by submit, used to ignore a second send within
     * 1000 ms.
     */
    long lastSubmitTime = 0;                                      //防误触计时器
    /**
     * Non-null only in edit mode when the JSON parses; selectDevice refuses to run while it is
     * set, and deletePlan and the update request read its id.
     */
    FPPlanItemData1 planItem  = null;
    //编辑数据
    ArrayList<String> deviceNos   = new ArrayList<>(),            //设备编号
                      weekDays    = new ArrayList<>() ,           //计划日期下标
                      patrolTimes = new ArrayList<>() ;           //巡店时间
    /**
     * Set from the date picker through DateUtils.normalizeDate, or copied raw from the plan in
     * edit mode; submit requires both dates.
     */
    String startDate ;                                            //开始时间
    String endDate ;                                              //结束时间
    String personName  ;                                          //人员名称
    /**
     * In edit mode this is filled from planItem.patrolphone.
     */
    String personId  ;                                            //人员编号
    /**
     * Comes from the chosen store's mallNo or from the plan's areacode; selectPerson will not open
     * without it.
     */
    String storeId;                                               //门店编号
    //endregion

    //region 自定义方法

    //----------------------------------------------------------//处理巡店设备返回数据
     void onDeviceResult(int resultCode, Intent data){
        // Any other result code leaves the earlier device selection and count untouched.
        if(resultCode==Activity.RESULT_OK){
            String str = data.getStringExtra("PatrolStoreData");
            PatrolStoreData patrolStoreData = new Gson().fromJson(str,PatrolStoreData.class);
            storeId = patrolStoreData.mallNo;
            // Cleared before refilling, so the list matches the returned store exactly; for
            // example, a store with 3 devices sets the label to "3".
            deviceNos.clear();
            for(PatrolDeviceData tmp:patrolStoreData.list){
                deviceNos.add(tmp.equipmentno);
            }
            tvDeviceNum.setText(deviceNos.size()+"");

        }
    }

    //----------------------------------------------------------//处理计划时间返回数据
    void onDateResult(int resultCode, Intent data){
        if(resultCode==Activity.RESULT_OK){
            String str = data.getStringExtra("StringDataBean");
            StringDataBean sBean = new Gson().fromJson(str,StringDataBean.class);

            String date="";

            //开始结束日期
            if(sBean.dates.size()==2){

                //检验开始时间/结束时间
                if(DateUtils.getDaysBetweenDates(sBean.dates.get(0)+"",DateUtils.getToday()+"")<0){
                    ToastUtils2.showToast("开始时间不可以早于当天的时间",Toast.LENGTH_LONG);
                    return;
                }

                // Limits the span: a range is rejected only when getDaysBetweenDates(end, start)
                // exceeds 90, so a span of exactly 90 passes.
                if(DateUtils.getDaysBetweenDates(sBean.dates.get(1)+"",sBean.dates.get(0)+"")>90){
                    ToastUtils2.showToast("有效日期请设置在90天内",Toast.LENGTH_LONG);
                    return;
                }

                startDate =  DateUtils.normalizeDate(sBean.dates.get(0));
                endDate =  DateUtils.normalizeDate(sBean.dates.get(1));
                date = startDate + "" + endDate;

            }else if(sBean.dates.size()==1){
                //检验开始时间/结束时间
                if(DateUtils.getDaysBetweenDates(sBean.dates.get(0)+"",DateUtils.getToday()+"")<0){
                    ToastUtils2.showToast("开始时间不可以早于当天的时间",Toast.LENGTH_LONG);
                    return;
                }

                // A single picked date gives a one-day plan with start equal to end, so the 90-day
                // check is not needed here.
                startDate = DateUtils.normalizeDate(sBean.dates.get(0));
                endDate = DateUtils.normalizeDate(sBean.dates.get(0));
                date = startDate;
            }else{
                //未选择日期
                startDate = null;
                endDate = null;
            }
            tvDate.setText(date);


        }
    }

    //----------------------------------------------------------//处理人员选择返回数据
    void onPersonResult(int resultCode, Intent data){
        if(resultCode==Activity.RESULT_OK){
            // Both values are kept because submit requires the id and the name.
            personName = data.getStringExtra("PersonName");
            personId = data.getStringExtra("PersonId");
            tvPerson.setText(personName);
        }
    }


    //--------------------------------------------------------------//处理获取到的路由数据
    void afterViews(){
        if(TextUtils.isEmpty(planData)){                 //新增计划
            tvTitle.setText("");
            tvSubmit.setText("提交");

        }else{                                                 //编辑计划
            tvTitle.setText("");
            tvSubmit.setText("保存");
            jkivDelete.setVisibility(View.VISIBLE);

            // If parsing yields null, the form keeps its defaults while the screen is still in
            // edit mode.
            planItem = JsonUtil.fromJson(planData,FPPlanItemData1.class);
            if(planItem!=null){
                jketName.setText(planItem.planname);
                tvDeviceNum.setText(planItem.nodename);
                //设置日期
                if(planItem.executioncyclestart.equals(planItem.executioncycleend)){    //如果开始结束日期一致
                    tvDate.setText(planItem.executioncyclestart);
                }else{
                    tvDate.setText(planItem.executioncyclestart+""+planItem.executioncycleend);
                }
                tvPerson.setText(planItem.patrolname);


                //计划设备(巡店设备单个)
                deviceNos.add(planItem.equipmentno);

                //巡店时间
                if(!TextUtils.isEmpty(planItem.executiontime))
                patrolTimes.addAll(Arrays.asList(planItem.executiontime.split(",")));

                //执行日期
                if(!TextUtils.isEmpty(planItem.executiondate)){
                   // Array order maps day code n to weeks[n-1]; for example, "1,3" selects Monday
                   // and Wednesday. Codes that are not numeric or fall outside 1 to 7 throw here.
                   TextView[] weeks = {tvMon,tvTues,tvWed,tvThurs,tvFri,tvSat,tvSun};
                   String[] ts = planItem.executiondate.split(",");
                    for(String t:ts){
                        weekDays.add(t);
                        weeks[(Integer.parseInt(t)-1)].setSelected(true);
                    }
                }

                //开始结束日期
                startDate =   planItem.executioncyclestart;
                endDate =  planItem.executioncycleend;

                //人员数据（人员按计划所在区域选）
                storeId = planItem.areacode;
                personId = planItem.patrolphone;
                personName = planItem.patrolname;
            }

        }

        //流式布局设置
        fbLayout.setHorizontalSpace(8);
        fbLayout.setVerticalSpace(5);
        showPatrolTimes(patrolTimes);
        initTimePicker();
    }

    void goBack(){                            //返回上一页
        JKSystem.CloseKeyboard();
        finish();
    }
    void toggleMonday(){                      //周一
        // The view is flipped first, then the list is synced to the new state, and the contains
        // checks keep each code at most once. remove(String) uses the Object overload, so it
        // removes by value, not by index.
        tvMon.setSelected(!tvMon.isSelected());
        if(tvMon.isSelected()){
            if(!weekDays.contains("1")) weekDays.add("1");
        }else{
            if(weekDays.contains("1")) weekDays.remove("1");
        }
    }

    void toggleTuesday(){                     //周二
        // Same flip-then-sync pattern as Monday, using code "2".
        tvTues.setSelected(!tvTues.isSelected());
        if(tvTues.isSelected()){
            if(!weekDays.contains("2")) weekDays.add("2");
        }else{
            if(weekDays.contains("2")) weekDays.remove("2");
        }
    }

    void toggleWednesday(){                   //周三
        tvWed.setSelected(!tvWed.isSelected());
        if(tvWed.isSelected()){
            if(!weekDays.contains("3")) weekDays.add("3");
        }else{
            if(weekDays.contains("3")) weekDays.remove("3");
        }
    }

    void toggleThursday(){                    //周四
        tvThurs.setSelected(!tvThurs.isSelected());
        if(tvThurs.isSelected()){
            if(!weekDays.contains("4")) weekDays.add("4");
        }else{
            if(weekDays.contains("4")) weekDays.remove("4");
        }
    }

    void toggleFriday(){                      //周五
        tvFri.setSelected(!tvFri.isSelected());
        if(tvFri.isSelected()){
            if(!weekDays.contains("5")) weekDays.add("5");
        }else{
            if(weekDays.contains("5")) weekDays.remove("5");
        }
    }

    void toggleSaturday(){                    //周六
        tvSat.setSelected(!tvSat.isSelected());
        if(tvSat.isSelected()){
            if(!weekDays.contains("6")) weekDays.add("6");
        }else{
            if(weekDays.contains("6")) weekDays.remove("6");
        }
    }

    /**
     * Sunday uses code "7", which afterViews maps to weeks[6].
     */
    void toggleSunday(){                      //周日
        tvSun.setSelected(!tvSun.isSelected());
        if(tvSun.isSelected()){
            if(!weekDays.contains("7")) weekDays.add("7");
        }else{
            if(weekDays.contains("7")) weekDays.remove("7");
        }
    }

    void selectDevice(){                     //巡店设备
        // In edit mode the device is fixed, so the picker is never opened.
        if(planItem!=null){         //如果是修改时，不能修改巡店设备
            ToastUtils2.showToast("不能修改巡店设备",Toast.LENGTH_LONG);
            return;
        }
        Intent intent=new Intent(this,FPPatrolListActivity_.class);;
            intent.putExtra("MultiType",true);
            // The current deviceNos are passed so the picker can show them as already selected.
            StringDataBean sBean = new StringDataBean(deviceNos);   //设置反选
            intent.putExtra("MultiData",new Gson().toJson(sBean));

        startActivityForResultIfAllowed(intent,REQUEST_DEVICE);
    }

    void selectDate(){                        //计划开始时间
        Intent intent= new Intent(this, FPDatePickerActivity_.class);
        intent.putExtra("MultiType",true);
        // Start and end are passed only when set, so the picker opens on the range already chosen.
        if(!TextUtils.isEmpty(startDate))
        intent.putExtra("StartDate",startDate);             //开始时间

        if(!TextUtils.isEmpty(endDate))
        intent.putExtra("EndDate",endDate);             //结束时间

        startActivityForResult(intent,REQUEST_DATE);
    }

    void selectPerson(){                     //巡店人员
        // A store must be known first, either from a device pick or from the edited plan's
        // areacode.
        if(TextUtils.isEmpty(storeId)){
            ToastUtils2.showToast("请选择一个巡店设备",Toast.LENGTH_LONG);
            return;
        }
        Intent intent = new Intent(this, FPSelectPersonActivity_.class);
        if(!TextUtils.isEmpty(personId))
        intent.putExtra("PersonId",personId);
        intent.putExtra("StoreID",storeId);
        intent.putExtra("ShowBrandManager",true);
        intent.putExtra("ShowAreaManagerFirst",true);
        intent.putExtra("Title","");
        startActivityForResult(intent,REQUEST_PERSON);

    }

    void addPatrolTime(){             //巡店时间
        // The limit of 10 is checked only here, before the picker opens; the picker callback
        // itself only skips duplicates.
        if(patrolTimes.size()>=10){
            ToastUtils2.showToast("最多添加10个巡店时间",Toast.LENGTH_LONG);
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("", Locale.CHINA);
        timePicker.a(format.format(new Date()));
    }

    //计划删除
    void deletePlan(){
        // The loading dialog cannot be dismissed and stays up until either callback hides it.
        showLoadingNotCancelable("正在删除巡店计划...");
        ApiRequestFactory.buildDeletePatrolShopRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> headers, String result, byte[] dataRaw) {
                // The reply is reduced to a message; a match with the expected text counts as
                // success and closes the screen, and any other message is shown instead.
                String msg = ResponseParser.parseNormalResult(result, "");
                hideLoading();
                if(msg.equals("")){                                             //删除成功
                    ToastUtils2.showToast("",Toast.LENGTH_LONG);
                    finish();

                }else{
                    ToastUtils2.showToast(msg, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                hideLoading();
                ToastUtils2.showToast("", Toast.LENGTH_LONG);
            }
        }, UserSession.getInstance().getUserName(),
                UserSession.getInstance().getPassword(), planItem.id, planItem.equipmentno);

    }


    //计划提交
    void submit(){
        String msg="";
        // The 2 to 20 character rule is checked on the untrimmed text, and trimming happens only
        // when sending; for example, "  A " has length 4 and passes, but "A" is sent.
        if(jketName.getTextString().length()<2||jketName.getTextString().length()>20){
            msg = "";
        }else if(deviceNos.size()<=0){
            msg = "";
        }else if(weekDays.size()<=0){
            msg = "";
        }else if(patrolTimes.size()<=0){
            msg = "";
        }else if(TextUtils.isEmpty(startDate)||TextUtils.isEmpty(endDate)){
            msg = "";
        }else if(TextUtils.isEmpty(personId)||TextUtils.isEmpty(personName)){
            msg = "";
        } else{
            // The debounce applies only after validation passes. For example, a send at 5000 ms
            // means a tap at 5600 ms is silently ignored, while one at 6100 ms sends again.
            if((System.currentTimeMillis()-lastSubmitTime)<1000) return;
            if(TextUtils.isEmpty(planData)){                 //新增计划
                lastSubmitTime = System.currentTimeMillis();
                showLoadingNotCancelable("正在添加巡店计划...");
                ApiRequestFactory.buildInsertPatrolShopRequest(new RequestCallback() {
                    @Override
                    public void onSuccess(Map<String, String> headers, String result, byte[] dataRaw) {
                        String msg = ResponseParser.parseNormalResult(result, "");
                        hideLoading();
                        if(msg.equals("")){                                             //新增成功
                            ToastUtils2.showToast("",Toast.LENGTH_LONG);
                            finish();

                        }else{
                            ToastUtils2.showToast(msg, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        hideLoading();
                        ToastUtils2.showToast("", Toast.LENGTH_LONG);
                    }
                }, UserSession.getInstance().getUserName(),
                        UserSession.getInstance().getPassword(),
                        UserSession.getInstance().getAreaCode(),
                        personName,personId,jketName.getTextString().trim(),
                        join(deviceNos),join(weekDays),join(patrolTimes),
                        startDate,endDate
                );

            }else{                                    //编辑计划
                lastSubmitTime = System.currentTimeMillis();
                showLoadingNotCancelable("正在修改巡店计划...");
                // Same fields as the insert, plus planItem.id to identify the plan being changed.
                ApiRequestFactory.buildUpdatePatrolShopRequest(new RequestCallback() {
                    @Override
                    public void onSuccess(Map<String, String> headers, String result, byte[] dataRaw) {
                        String msg = ResponseParser.parseNormalResult(result, "");
                        hideLoading();
                        if(msg.equals("")){                                             //修改成功
                            ToastUtils2.showToast("",Toast.LENGTH_LONG);
                            finish();

                        }else{
                            ToastUtils2.showToast(msg, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        hideLoading();
                        ToastUtils2.showToast("", Toast.LENGTH_LONG);
                    }
                }, UserSession.getInstance().getUserName(),
                        UserSession.getInstance().getPassword(),
                        UserSession.getInstance().getAreaCode(),
                        planItem.id,
                        personName,personId,jketName.getTextString().trim(),
                        join(deviceNos),join(weekDays),join(patrolTimes),
                        startDate,endDate
                );
            }
            // Returning here skips the final toast, which is reached only when a validation check
            // fails.
            return;
        }
        ToastUtils2.showToast(msg,Toast.LENGTH_LONG);
    }


    //----------------------------------------------------------//将巡店时间加入到布局中
    private void showPatrolTimes(ArrayList<String> data){
        // Removes every chip and rebuilds from the list, so passing the full list re-renders it.
        fbLayout.removeAllViews();
        for(String str:data){
            final View v = LayoutInflater.from(this).inflate(R.layout.facepass_plan_time_holder,null);
            final TextView tvTime = (TextView)v.findViewById(R.id.tvTime);
            final ImageView ivDelete = (ImageView) v.findViewById(R.id.ivDelete);
            final RelativeLayout rlContainer = (RelativeLayout) v.findViewById(R.id.rlContainer);
            // Only the first five characters are shown; for example, "09:30:00" appears as
            // "09:30".
            tvTime.setText(str.length()>5?str.substring(0,5):str);

            rlContainer.setOnClickListener(new View.OnClickListener() {                //删除事件
                @Override
                public void onClick(View view) {
                    // Removes the first equal entry from patrolTimes and drops just this chip,
                    // without rebuilding the layout.
                    patrolTimes.remove(str);
                    fbLayout.removeView(v);
                }
            });
            fbLayout.addView(v);

        }

    }
    //----------------------------------------------------------//数组转string
    private String join(ArrayList<String> data){
        StringBuffer sbf = new StringBuffer();

        // Commas go only between items; for example, ["a","b"] becomes "a,b" with no trailing
        // comma.
        for(int i=0;i<data.size();i++){
            sbf.append(data.get(i));
            if(i!=data.size()-1){
                sbf.append(",");
            }
        }
        return sbf.toString();
    }

    //-----------------------巡店时间选择器初始化

    private void initTimePicker(){
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("", Locale.CHINA);

        timePicker = new a_2(FPPlanAddActivity.this, new a_2.a_3() {
            @Override               //时间选择器回调
            public void a(String selectTime) {
                // Each time is stored with ":00" appended, so "09:30" becomes "09:30:00". A time
                // already in the list is ignored; otherwise the chips are re-rendered.
                if(!patrolTimes.contains(selectTime+":00")){
                    patrolTimes.add(selectTime+":00");
                    showPatrolTimes(patrolTimes);
                }
            }
        });

        timePicker.a(true);
        timePicker.a(new PickerColors(this));       //设置颜色
    }

    //endregion
}
