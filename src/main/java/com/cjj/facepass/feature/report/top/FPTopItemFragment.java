/*
 * Shows a store ranking report with a top-five block, the current store's own row and a
 * bottom-three block, under four tabs: flow, average ticket, conversion and sales.
 * onCurrentChanged reads the store, dates and sort key from UserSession and StoreSession, then, by
 * dateType, issues two requests: one fills shopReports, which tabs 1 to 3 use, and one fills
 * performanceList, which tab 0 uses. Each response calls refreshDisplay, which blanks every cell
 * with clearTexts and lets fillTopData write the tab's values only when both lists hold data. The
 * loading flag and loadedCount stop a new load from starting until two responses of the current
 * one have come back. Tab and sort choices are stored in StoreSession, so refreshCurrentTab and
 * the next load can restore them.
 */
package com.cjj.facepass.feature.report.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.FPMainScrollView;
import com.cjj.facepass.feature.report.bean.FPShopTopReportData1;
import com.cjj.facepass.feature.report.bean.FPShopTopReportItemData1;
import com.cjj.facepass.feature.report.bean.FPStorePerformanceListData;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class FPTopItemFragment extends FPBaseFragment
{

    /**
     * Pull-to-refresh container. Several paths check it for null before rendering or ending the
     * refresh, so a null here means nothing is drawn and no refresh state is touched.
     */
    FPMainScrollView scrollView;

    /**
     * Shown only when the user's permission carries one of two fixed company ids; the same check
     * runs in both init and fillTopData.
     */
    LinearLayout vipLayout;

    /**
     * Column titles for the three blocks. highlightSortKey recolours only the first pair, A1 and
     * B1.
     */
    TextView headerA1;
    TextView headerB1;
    TextView headerA2;
    TextView headerB2;
    TextView headerA3;
    TextView headerB3;
    /**
     * Extra header row for the two count columns; visible only on tab 0.
     */
    RelativeLayout rowCountA;
    RelativeLayout rowCountB;
    /**
     * Second header line naming the tab 0 count columns; fillTopData sets their text and hides
     * them on other tabs.
     */
    TextView       subLabelA1;
    TextView       subLabelB1;
    TextView       subLabelA2;
    TextView       subLabelB2;
    TextView       subLabelA3;
    TextView       subLabelB3;
    /**
     * Five ranked rows. ValueA and ValueB hold each tab's two main figures; CountA and CountB hold
     * the two extra figures that only tab 0 shows.
     */
    TextView       top5Name1;
    TextView       top5ValueA1;
    TextView       top5ValueB1;
    TextView       top5CountA1;
    TextView       top5CountB1;
    TextView       top5Name2;
    TextView       top5ValueA2;
    TextView       top5ValueB2;
    TextView       top5CountA2;
    TextView       top5CountB2;
    TextView       top5Name3;
    TextView       top5ValueA3;
    TextView       top5ValueB3;
    TextView top5CountA3;
    TextView top5CountB3;
    TextView       top5Name4;
    TextView       top5ValueA4;
    TextView       top5ValueB4;
    TextView       top5CountA4;
    TextView       top5CountB4;
    TextView       top5Name5;
    TextView       top5ValueA5;
    TextView       top5ValueB5;
    TextView top5CountA5;
    TextView top5CountB5;
    /**
     * The current store's own row; myRank is prefixed with 排名 and taken from a different rank
     * field on each tab.
     */
    TextView myName;
    TextView myValueA;
    TextView myValueB;
    TextView myRank;
    TextView myCountA;
    TextView myCountB;
    /**
     * Bottom three rows, laid out like the top five rows.
     */
    TextView       later3Name1;
    TextView       later3ValueA1;
    TextView       later3ValueB1;
    TextView later3CountA1;
    TextView later3CountB1;
    TextView       later3Name2;
    TextView later3ValueA2;
    TextView       later3ValueB2;
    TextView later3CountA2;
    TextView later3CountB2;
    TextView       later3Name3;
    TextView       later3ValueA3;
    TextView       later3ValueB3;
    TextView later3CountA3;
    TextView       later3CountB3;

    /**
     * Tab labels; exactly one is marked selected by the select*Tab methods to match tabIndex.
     */
    TextView tabFlow;
    TextView tabAvgPrice;
    TextView tabConversion;
    TextView tabSales;

    /**
     * Set in onCurrentChanged from StoreSession.getDeviceId and replaced by DateUtils.getToday
     * when empty. The ranking requests receive it through DateUtils.normalizeDate; the store
     * report requests receive it unchanged.
     */
    private String shopId    = "";
    /**
     * Filled in onCurrentChanged from StoreSession.getStoreName and getStoreAddress respectively,
     * and passed to the ranking requests.
     */
    private String startDate = "";
    private String endDate   = "";
    /**
     * UserSession's area code; onCurrentChanged starts no request when that code is empty.
     */
    private String storeCode = "";
    /**
     * Chooses the request pair in onCurrentChanged: 0, 1 or 2. onPeriodChanged sets it; it starts
     * at 1.
     */
    private int    dateType  = 1;
    /**
     * Hook invoked by the pull-to-refresh listener right after a reload has been started.
     */
    private FPBaseFragment.Callback callback;

    /**
     * Replaced as a whole on each non-empty ranking parse. refreshDisplay reads only element 0,
     * and fillTopData sorts that element's lists in place.
     */
    ArrayList<FPShopTopReportData1>         shopReports = new ArrayList<>();
    /**
     * Replaced as a whole on each non-empty store report parse; element 0 feeds tab 0.
     */
    ArrayList<FPStorePerformanceListData> performanceList=new ArrayList<>();
    /**
     * These four keys are sent as the last argument of the store report requests. onCurrentChanged
     * maps the stored StoreSession totalCount 0 to 3 onto them in this order.
     */
    private final String keyOrdinaryCount="ordinaryCount";//客流总人数
    private final String keyRegistrationRate="registrationRate";//注册率
    private final String keyRegisterCount="registerCount";//重点客户
    private final String keyRegisterRate="registerRate";//接待率

    /**
     * Starts as ordinaryCount; onCurrentChanged rebuilds it from StoreSession totalCount before
     * each load.
     */
    private String currentSortKey=keyOrdinaryCount;
    int            tabIndex         = 0;//0是客流，1是客单价，2是转化率，3是销售

    /**
     * Set at the start of onCurrentChanged and cleared when the second response arrives or when no
     * request is made; while it is set, further reloads are ignored.
     */
    private boolean loading = false;
    // 用于组合两个接口的响应，第一个接口返回后+1，第二个接口返回后+1，完成两个都返回
    private int loadedCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return null;
    }

    /**
     * Writes one tab's figures into the rows. Tab 0 reads main1, the store report, in the order
     * received and fills four figures per row. Tabs 1 to 3 read main, sort its lists in place with
     * SortComparator and fill two figures per row. At most five top entries and three later
     * entries are drawn. Rows beyond a shorter list stay blank from clearTexts. refreshDisplay
     * supplies element 0 of each cached list.
     */
    private void fillTopData(int tab, FPShopTopReportData1 main, FPStorePerformanceListData main1)
    {
        // The rows are unbound, so the layout is not set up yet; return before touching any view.
        if (top5Name1 == null) return;

        // 指定企业才显示会员布局
        if (UserSession.getInstance().getPermission() != null && UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9"))
            vipLayout.setVisibility(View.VISIBLE);
        else if (UserSession.getInstance().getPermission() != null && UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e"))
            vipLayout.setVisibility(View.VISIBLE);
        else
            vipLayout.setVisibility(View.GONE);

        // Group the per-row views into arrays so each block can be filled by index. Top arrays
        // have five slots and later arrays three, which is why the fill loops stop at 5 and 3.
        TextView[] headerA = {headerA1,headerA2,headerA3};
        TextView[] headerB={headerB1,headerB2,headerB3};

        TextView[] top5Name={top5Name1,
                top5Name2,
                top5Name3,
                top5Name4,
                top5Name5};
        TextView[] top5ValueA={top5ValueA1,
                top5ValueA2,
                top5ValueA3,
                top5ValueA4,
                top5ValueA5};
        TextView[] top5ValueB={top5ValueB1,
                top5ValueB2,
                top5ValueB3,
                top5ValueB4,
                top5ValueB5};
        TextView[] later3Name={later3Name1,
                later3Name2,
                later3Name3};
        TextView[] later3ValueA={later3ValueA1,
                later3ValueA2,
                later3ValueA3};
        TextView[] later3ValueB={later3ValueB1,
                later3ValueB2,
                later3ValueB3};
        TextView[] top5CountA={top5CountA1,
                top5CountA2,
                top5CountA3,
                top5CountA4,
                top5CountA5};
        TextView[] top5CountB={top5CountB1,
                top5CountB2,
                top5CountB3,
                top5CountB4,
                top5CountB5};
        TextView[] later3CountA={later3CountA1,
                later3CountA2,
                later3CountA3};
        TextView[] later3CountB={later3CountB1,
                later3CountB2,
                later3CountB3};

        TextView[] subLabelA={subLabelA1,subLabelA2,subLabelA3};
        TextView[] subLabelB={subLabelB1,subLabelB2,subLabelB3};
        // Count columns, sub-labels and the count header row belong only to tab 0, and other tabs
        // hide them. Every render passes through here, so switching away from a tab also undoes
        // its layout.
        if(tab==0)
        {
            //客流
            for (int i=0;i<5;i++)
            {
                top5CountA[i].setVisibility(View.VISIBLE);
                top5CountB[i].setVisibility(View.VISIBLE);
            }
            for (int i=0;i<3;i++)
            {
                later3CountA[i].setVisibility(View.VISIBLE);
                later3CountB[i].setVisibility(View.VISIBLE);
                subLabelA[i].setVisibility(View.VISIBLE);
                subLabelB[i].setVisibility(View.VISIBLE);
            }

            rowCountA.setVisibility(View.VISIBLE);
            rowCountB.setVisibility(View.VISIBLE);
            myCountA.setVisibility(View.VISIBLE);
            myCountB.setVisibility(View.VISIBLE);
            //高亮当前排序字段
            highlightSortKey(currentSortKey);
        }else{
            //其它排序
            for (int i=0;i<5;i++)
            {
                top5CountA[i].setVisibility(View.GONE);
                top5CountB[i].setVisibility(View.GONE);
            }
            for (int i=0;i<3;i++)
            {
                later3CountA[i].setVisibility(View.GONE);
                later3CountB[i].setVisibility(View.GONE);
                subLabelA[i].setVisibility(View.GONE);
                subLabelB[i].setVisibility(View.GONE);
            }
            rowCountA.setVisibility(View.GONE);
            rowCountB.setVisibility(View.GONE);
            myCountA.setVisibility(View.GONE);
            myCountB.setVisibility(View.GONE);
            //其它排序不高亮
            highlightSortKey("");
        }
        // Average ticket tab. Values use #0.00, so 123.456 shows as 123.46. The own rank comes
        // from myPerCount.
        if (tab==1)
        {
            //平均客单价
            for (int i=0;i<3;i++)
            {
                headerA[i].setText("平均客单价");
                headerB[i].setText("会员客单价");
            }
            if (main.avgPerTop5Data!= null)
            {
                // Sorts the received list in place, descending by avgPer. The list stays sorted
                // for later renders of the same data.
                Collections.sort(main.avgPerTop5Data,new SortComparator(1));//按平均客单价排序
                for (int i = 0; i < main.avgPerTop5Data.size() && i < 5; i++)
                {
                    top5Name[i].setText(main.avgPerTop5Data.get(i).areaName);
                    top5ValueA[i].setText("" + new DecimalFormat("#0.00").format(main.avgPerTop5Data.get(i).avgPer));
                    top5ValueB[i].setText("" + new DecimalFormat("#0.00").format(main.avgPerTop5Data.get(i).avgVipPer));
                }
            }
            if (main.myData != null)
            {
                myName.setText(main.myData.areaName);
                myValueA.setText("" + new DecimalFormat("#0.00").format(main.myData.avgPer));
                myValueB.setText("" + new DecimalFormat("#0.00").format(main.myData.avgVipPer));
                myRank.setText("排名" + main.myData.myPerCount);
            }
            // The bottom three are sorted descending too, so the highest of them is shown first.
            if(main.avgPerLater3Data != null)
            {
                Collections.sort(main.avgPerLater3Data,new SortComparator(1));//按平均客单价排序
                for (int i = 0; i < main.avgPerLater3Data.size() && i < 3; i++)
                {
                    later3Name[i].setText(main.avgPerLater3Data.get(i).areaName);
                    later3ValueA[i].setText("" + new DecimalFormat("#0.00").format(main.avgPerLater3Data.get(i).avgPer));
                    later3ValueB[i].setText("" + new DecimalFormat("#0.00").format(main.avgPerLater3Data.get(i).avgVipPer));
                }
            }
        }else if (tab==2)
        {
            //转化率
            for (int i=0;i<3;i++)
            {
                // Conversion tab. Rates are fractions scaled by 100 with two decimals, so avgRate
                // 0.1234 shows as 12.34%. SortComparator(2) orders by avgRate, descending.
                headerA[i].setText("总转化率");
                headerB[i].setText("会员转化率");
            }
            if(main.avgRateTop5Data != null)
            {
                Collections.sort(main.avgRateTop5Data,new SortComparator(tab));
                for (int i = 0; i < main.avgRateTop5Data.size() && i < 5; i++)
                {
                    top5Name[i].setText(main.avgRateTop5Data.get(i).areaName);
                    top5ValueA[i].setText(new DecimalFormat("#0.00").format(main.avgRateTop5Data.get(i).avgRate * 100) + "%");
                    top5ValueB[i].setText(new DecimalFormat("#0.00").format(main.avgRateTop5Data.get(i).avgVipRate * 100) + "%");
                }
            }
            if (main.myData != null)
            {
                myName.setText(main.myData.areaName);
                myValueA.setText(new DecimalFormat("#0.00").format(main.myData.avgRate * 100) + "%");
                myValueB.setText(new DecimalFormat("#0.00").format(main.myData.avgVipRate * 100) + "%");
                // The own rank on this tab comes from myRateCount, not from the position in the
                // sorted lists.
                myRank.setText("排名" + main.myData.myRateCount);
            }
            if (main.avgRateLater3Data != null)
            {
                Collections.sort(main.avgRateLater3Data,new SortComparator(tab));
                for (int i = 0; i < main.avgRateLater3Data.size() && i < 3; i++)
                {
                    later3Name[i].setText(main.avgRateLater3Data.get(i).areaName);
                    later3ValueA[i].setText(new DecimalFormat("#0.00").format(main.avgRateLater3Data.get(i).avgRate * 100) + "%");
                    later3ValueB[i].setText(new DecimalFormat("#0.00").format(main.avgRateLater3Data.get(i).avgVipRate * 100) + "%");
                }
            }
        }else if (tab==3)
        {
            //销售总额
            for (int i=0;i<3;i++)
            {
                // Sales tab. Figures are concatenated into strings with no DecimalFormat, so they
                // appear in Java's default string form of each field. Sorting uses sales only,
                // never vipsales.
                headerA[i].setText("总销售额");
                headerB[i].setText("会员销售额");
            }
            if(main.sumSalesTop5Data != null)
            {
                Collections.sort(main.sumSalesTop5Data,new SortComparator(tab));
                for (int i = 0; i < main.sumSalesTop5Data.size() && i < 5; i++)
                {
                    top5Name[i].setText(main.sumSalesTop5Data.get(i).areaName);
                    top5ValueA[i].setText("" + main.sumSalesTop5Data.get(i).sales);
                    top5ValueB[i].setText("" + main.sumSalesTop5Data.get(i).vipsales);
                }
            }
            if (main.myData != null)
            {
                myName.setText(main.myData.areaName);
                myValueA.setText("" + main.myData.sales);
                myValueB.setText("" + main.myData.vipsales);
                // The own rank on this tab comes from mySalesCount.
                myRank.setText("排名" + main.myData.mySalesCount);
            }
            if (main.sumSalesLater3Data != null)
            {
                Collections.sort(main.sumSalesLater3Data,new SortComparator(tab));
                for (int i = 0; i < main.sumSalesLater3Data.size() && i < 3; i++)
                {
                    later3Name[i].setText(main.sumSalesLater3Data.get(i).areaName);
                    later3ValueA[i].setText("" + main.sumSalesLater3Data.get(i).sales);
                    later3ValueB[i].setText("" + main.sumSalesLater3Data.get(i).vipsales);
                }
            }
        }else if (tab==0) {
            //客流总人数
            for (int i=0;i<3;i++)
            {
                // Flow tab. The four columns follow the four sort keys in the order
                // keyOrdinaryCount, keyRegistrationRate, keyRegisterCount, keyRegisterRate. No
                // sort happens here: rows appear as received, and currentSortKey travels with the
                // store report request.
                headerA[i].setText("客流总人数");
                headerB[i].setText("注册率");
                subLabelA[i].setText("重点客户");
                subLabelB[i].setText("接待率");
            }
            if(main1.getTop5Data() != null)
            {
                for (int i = 0; i < main1.getTop5Data().size() && i < 5; i++)
                {
                    top5Name[i].setText(main1.getTop5Data().get(i).getAreaName());
                    top5ValueA[i].setText("" + main1.getTop5Data().get(i).getOrdinaryCount());
                    // DecimalFormat #0 rounds to a whole percent, so a rate of 0.456 gives 46%.
                    top5ValueB[i].setText(new DecimalFormat("#0").format(main1.getTop5Data().get(i).getRegistrationRate() * 100) + "%");
                    top5CountA[i].setText("" + main1.getTop5Data().get(i).getRegisterCount());
                    top5CountB[i].setText(new DecimalFormat("#0").format(main1.getTop5Data().get(i).getRegisterRate() * 100) + "%");
                }
            }
            if (main1.getMyData() != null)
            {
                myName.setText(main1.getMyData().getAreaName());
                // The own rank comes straight from getRanking in the store report.
                myRank.setText("排名" + main1.getMyData().getRanking());
                myValueA.setText("" + main1.getMyData().getOrdinaryCount());
                // The own row and the later rows cast to int instead of formatting, which drops
                // the fraction: 0.456 becomes 45.6 and shows as 45%.
                myValueB.setText((int)(main1.getMyData().getRegistrationRate() * 100) + "%");
                myCountA.setText("" + main1.getMyData().getRegisterCount());
                myCountB.setText((int)(main1.getMyData().getRegisterRate() * 100) + "%");
            }
            if (main1.getLater3Data() != null)
            {
                for (int i = 0; i < main1.getLater3Data().size() && i < 3; i++)
                {
                    later3Name[i].setText(main1.getLater3Data().get(i).getAreaName());
                    later3ValueA[i].setText("" + main1.getLater3Data().get(i).getOrdinaryCount());
                    later3ValueB[i].setText((int)(main1.getLater3Data().get(i).getRegistrationRate() * 100) + "%");
                    later3CountA[i].setText("" + main1.getLater3Data().get(i).getRegisterCount());
                    later3CountB[i].setText((int)(main1.getLater3Data().get(i).getRegisterRate() * 100) + "%");
                }
            }
        }
    }
    /**
     * 高亮当前选中的排序字段
     */
    private void highlightSortKey(String sortKey) {
        // Each of the four first-row labels turns default_green when its key matches and takes the
        // fixed colour 0xFF3A3A3A otherwise. Passing an empty string sets all four to that fixed
        // colour, which is what non-flow tabs do.
        if (keyOrdinaryCount.equals(sortKey)) {
            headerA1.setTextColor(getResources().getColor(R.color.default_green));
        } else {
            headerA1.setTextColor(0xFF3A3A3A);
        }
        if (keyRegistrationRate.equals(sortKey)) {
            headerB1.setTextColor(getResources().getColor(R.color.default_green));
        } else {
            headerB1.setTextColor(0xFF3A3A3A);
        }
        if (keyRegisterCount.equals(sortKey)) {
            subLabelA1.setTextColor(getResources().getColor(R.color.default_green));
        } else {
            subLabelA1.setTextColor(0xFF3A3A3A);
        }
        if (keyRegisterRate.equals(sortKey)) {
            subLabelB1.setTextColor(getResources().getColor(R.color.default_green));
        } else {
            subLabelB1.setTextColor(0xFF3A3A3A);
        }
    }

    /**
     * Renders from the cached lists only, with no request. Both network responses and tab switches
     * call it. Because it needs both lists to be non-empty, the first response after a fresh start
     * draws nothing but blanks. On later loads, the other list may still hold the previous load's
     * data until its own response replaces it.
     */
    private void refreshDisplay(int tab)
    {
        clearTexts();

        if (shopReports.size() > 0 && performanceList.size() > 0)
        {
            fillTopData(tab, shopReports.get(0), performanceList.get(0));
        }
    }

    /**
     * Blanks every name and value cell but leaves headers, sub-labels and visibility alone. The
     * fill loops write only as many rows as a list has, so a two-entry top list would otherwise
     * leave rows 3 to 5 showing older figures.
     */
    private void clearTexts()
    {
        if (top5Name1 == null) return;

        TextView[] top5Name ={top5Name1,
                top5Name2,
                top5Name3,
                top5Name4,
                top5Name5};
        TextView[] top5ValueA ={top5ValueA1,top5ValueA2,top5ValueA3,top5ValueA4,top5ValueA5};
        TextView[] top5ValueB ={top5ValueB1,top5ValueB2,top5ValueB3,top5ValueB4,top5ValueB5};
        TextView[] later3Name={later3Name1,
                later3Name2,
                later3Name3};
        TextView[] later3ValueA={later3ValueA1,later3ValueA2,later3ValueA3};
        TextView[] later3ValueB={later3ValueB1,later3ValueB2,later3ValueB3};
        TextView[] top5CountA ={top5CountA1,top5CountA2,top5CountA3,top5CountA4,top5CountA5};
        TextView[] top5CountB ={top5CountB1,top5CountB2,top5CountB3,top5CountB4,top5CountB5};
        TextView[] later3CountA ={later3CountA1,later3CountA2,later3CountA3};
        TextView[] later3CountB ={later3CountB1,later3CountB2,later3CountB3};

        for (int i = 0; i < 5; i++)
        {
            top5Name[i].setText("");
            top5ValueA[i].setText("");
            top5ValueB[i].setText("");
            top5CountA[i].setText("");
            top5CountB[i].setText("");
        }
        myName.setText("");
        myValueA.setText("");
        myValueB.setText("");
        myRank.setText("");
        myCountA.setText("");
        myCountB.setText("");
        for (int i = 0; i < 3; i++)
        {
            later3Name[i].setText("");
            later3ValueA[i].setText("");
            later3ValueB[i].setText("");
            later3CountA[i].setText("");
            later3CountB[i].setText("");
        }
    }

    /**
     * Raw Comparator over FPShopTopReportItemData1 that picks one field by sortType: 0 enters, 1
     * avgPer, 2 avgRate, 3 sales. Any other type yields 1 for every pair.
     */
    class SortComparator implements Comparator
    {
        //0-客流，1-平均客单价，2-转化率，3-销售
        int sortType = 0;
        /**
         * Tabs 2 and 3 pass their own tab index; tab 1 passes the literal 1.
         */
        public SortComparator(int type)
        {
            sortType = type;
        }

        /**
         * Returns -1 when c1's chosen field is larger and 1 otherwise, so Collections.sort puts
         * larger values first. For example, avgPer 30 against 50 gives 1, placing 50 ahead. Equal
         * values also give 1.
         */
        public int compareBy(FPShopTopReportItemData1 c1, FPShopTopReportItemData1 c2)
        {
            int ret = 1;
            switch (sortType)
            {
                case 0:    //客流
                {
                    if (c1.enters > c2.enters)
                        ret = -1;
                }
                break;
                case 1:    //平均客单价（按 avgPer 降序）
                {
                    if (c1.avgPer > c2.avgPer)
                        ret = -1;
                }
                break;
                case 2:    //转化率（按 avgRate 降序）
                {
                    if (c1.avgRate > c2.avgRate)
                        ret = -1;
                }
                break;
                case 3:    //销售
                {
                    if (c1.sales > c2.sales)
                        ret = -1;
                }
                break;
                default:
                    break;
            }
            return ret;
        }

        /**
         * Each element is cast to FPShopTopReportItemData1, so a list of another element type
         * throws ClassCastException here.
         */
        @Override
        public int compare(Object o1, Object o2)
        {
            // 执行比较
            return compareBy((FPShopTopReportItemData1)o1, (FPShopTopReportItemData1)o2);
        }
    }

    /**
     * dateType 为 0 时的排名：调用两个接口，组合显示
     */
    private void loadFlowRanking()
    {
        // 重置计数器
        loadedCount = 0;

        // 调用第一个接口：获取前5名和后3名数据
        ApiRequestFactory.buildSalesShopTopDailyRequest(new RequestCallback()
        {
            // Both callbacks of both requests add to loadedCount, failures included. The refresh
            // therefore ends and loading clears once any two responses have arrived, whatever
            // their outcome.
            @Override
            public void onFailure(int errorCode)
            {
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }

                // Counting happens before the isAdded check so that a detached fragment still
                // releases loading; only the toast needs the fragment attached.
                if (!isAdded())
                    return;
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String content, byte[] rawContent)
            {
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }

                if (!isAdded())
                    return;

                ArrayList<FPShopTopReportData1> outArray = new ArrayList<>();
                // parseSalesShopTopReport fills outArray and returns an error message; an empty
                // string means success, and any other text is shown as a toast.
                String error = ResponseParser.parseSalesShopTopReport(content, outArray);
                if (error.equals(""))
                {
                    // An empty result keeps the previous shopReports and shows a parse-error toast
                    // instead of blanking the screen.
                    if (outArray.size() > 0)
                    {
                        // Replace rather than append, so that element 0, the only one rendered, is
                        // the newest report.
                        shopReports.clear();
                        shopReports.addAll(outArray);
                        if (scrollView != null && isAdded())
                        {
                            // Renders with the tab shown now, which may differ from the tab shown
                            // when the request began.
                            refreshDisplay(tabIndex);
                        }
                    }
                    else
                    {
                        ToastUtils2.showToast("数据解析异常", Toast.LENGTH_LONG);
                    }
                }
                else
                {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
            DateUtils.normalizeDate(shopId), startDate, endDate, storeCode);

        // 调用第二个接口
        loadFlowPerformance();
    }

    /**
     * dateType 为 1 时的排名：调用两个接口，组合显示
     */
    private void loadAvgRanking()
    {
        // 重置计数器
        loadedCount = 0;

        // 调用第一个接口：获取前5名和后3名数据
        ApiRequestFactory.buildSalesShopTopWeekRequest(new RequestCallback()
        {
            // Same counting and parsing as the daily ranking callback, but through
            // buildSalesShopTopWeekRequest. Results land in the same shopReports list.
            @Override
            public void onFailure(int errorCode)
            {
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }

                if (!isAdded())
                    return;
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String content, byte[] rawContent)
            {
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }

                if (!isAdded())
                    return;

                ArrayList<FPShopTopReportData1> outArray = new ArrayList<>();
                // The weekly response goes through the same parser as the daily one, so the same
                // item fields feed tabs 1 to 3.
                String error = ResponseParser.parseSalesShopTopReport(content, outArray);
                if (error.equals(""))
                {
                    if (outArray.size() > 0)
                    {
                        shopReports.clear();
                        shopReports.addAll(outArray);
                        if (scrollView != null && isAdded())
                        {
                            refreshDisplay(tabIndex);
                        }
                    }
                    else
                    {
                        ToastUtils2.showToast("数据解析异常", Toast.LENGTH_LONG);
                    }
                }
                else
                {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
            DateUtils.normalizeDate(shopId), startDate, endDate, storeCode);

        // 调用第二个接口
        loadAvgPerformance();
    }

    /**
     * dateType 为 2 时的排名：调用两个接口，组合显示
     */
    private void loadRateRanking()
    {
        // 重置计数器
        loadedCount = 0;

        // 调用第一个接口：获取前5名和后3名数据
        ApiRequestFactory.buildSalesShopTopMonthRequest(new RequestCallback()
        {
            // Monthly variant of the ranking request, with identical counting, parsing and
            // rendering.
            @Override
            public void onFailure(int errorCode)
            {
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }
                if (!isAdded())
                    return;
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String content, byte[] rawContent)
            {
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }

                if (!isAdded())
                    return;

                ArrayList<FPShopTopReportData1> outArray = new ArrayList<>();
                String error = ResponseParser.parseSalesShopTopReport(content, outArray);
                if (error.equals(""))
                {
                    if (outArray.size() > 0)
                    {
                        shopReports.clear();
                        shopReports.addAll(outArray);
                        if (scrollView != null && isAdded())
                        {
                            refreshDisplay(tabIndex);
                        }
                    }
                    else
                    {
                        ToastUtils2.showToast("数据解析异常", Toast.LENGTH_LONG);
                    }
                }
                else
                {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
            DateUtils.normalizeDate(shopId), startDate, endDate, storeCode);

        // 调用第二个接口
        loadRatePerformance();
    }

    /**
     * Second request of the dateType 0 load. It sends storeCode, the unnormalised shopId and
     * currentSortKey to buildDateStoreReportRequest. Its parsed list replaces performanceList,
     * which feeds the flow tab.
     */
    private void loadFlowPerformance()
    {
        ApiRequestFactory.buildDateStoreReportRequest(new RequestCallback()
        {
            @Override
            public void onFailure(int errorCode)
            {
                // This response shares loadedCount with the ranking response started just before
                // it, so whichever of the two comes second ends the refresh.
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }

                if (!isAdded())
                    return;
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String content, byte[] rawContent)
            {
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }

                if (!isAdded())
                    return;

                ArrayList<FPStorePerformanceListData> outArray = new ArrayList<>();
                // parseStorePerformanceReport follows the same convention: it fills outArray and
                // returns an empty string on success.
                String error = ResponseParser.parseStorePerformanceReport(content, outArray);
                if (error.equals(""))
                {
                    if (outArray.size() > 0)
                    {
                        // Only a non-empty parse replaces the cached list, so an empty reply
                        // leaves the previous flow figures on screen.
                        performanceList.clear();
                        performanceList.addAll(outArray);
                        if (scrollView != null && isAdded())
                        {
                            refreshDisplay(tabIndex);
                        }
                    }
                    else
                    {
                        ToastUtils2.showToast("数据解析异常", Toast.LENGTH_LONG);
                    }
                }
                else
                {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), storeCode, shopId, currentSortKey);
    }

    /**
     * Store report request paired with the weekly ranking (dateType 1), through
     * buildWeekStoreReportRequest. It takes the same arguments and writes the same
     * performanceList.
     */
    private void loadAvgPerformance()
    {
        ApiRequestFactory.buildWeekStoreReportRequest(new RequestCallback()
        {
            @Override
            public void onFailure(int errorCode)
            {
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }

                if (!isAdded())
                    return;
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String content, byte[] rawContent)
            {
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }

                if (!isAdded())
                    return;

                ArrayList<FPStorePerformanceListData> outArray = new ArrayList<>();
                // Parsed exactly like the daily store report; element 0 of the result drives the
                // flow tab.
                String error = ResponseParser.parseStorePerformanceReport(content, outArray);
                if (error.equals(""))
                {
                    if (outArray.size() > 0)
                    {
                        performanceList.clear();
                        performanceList.addAll(outArray);
                        if (scrollView != null && isAdded())
                        {
                            refreshDisplay(tabIndex);
                        }
                    }
                    else
                    {
                        ToastUtils2.showToast("数据解析异常", Toast.LENGTH_LONG);
                    }
                }
                else
                {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), storeCode, shopId, currentSortKey);
    }

    /**
     * Store report request paired with the monthly ranking (dateType 2), through
     * buildMonthStoreReportRequest, with the same handling as the other two.
     */
    private void loadRatePerformance()
    {
        ApiRequestFactory.buildMonthStoreReportRequest(new RequestCallback()
        {
            @Override
            public void onFailure(int errorCode)
            {
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }

                if (!isAdded())
                    return;
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String content, byte[] rawContent)
            {
                loadedCount++;
                if (loadedCount == 2)
                {
                    if (scrollView != null)
                        scrollView.cancelRefresh();
                    loading = false;
                }

                if (!isAdded())
                    return;

                ArrayList<FPStorePerformanceListData> outArray = new ArrayList<>();
                // Parsed exactly like the other store reports, so all three periods feed the flow
                // tab through the same getters.
                String error = ResponseParser.parseStorePerformanceReport(content, outArray);
                if (error.equals(""))
                {
                    if (outArray.size() > 0)
                    {
                        performanceList.clear();
                        performanceList.addAll(outArray);
                        if (scrollView != null && isAdded())
                        {
                            refreshDisplay(tabIndex);
                        }
                    }
                    else
                    {
                        ToastUtils2.showToast("数据解析异常", Toast.LENGTH_LONG);
                    }
                }
                else
                {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), storeCode, shopId, currentSortKey);
    }

    /**
     * Entry point for every reload, reached from the refresh listener and from onPeriodChanged. It
     * gathers the request inputs from the sessions, then starts the request pair for dateType.
     */
    @Override
    protected void onCurrentChanged(int index)
    {
        // Ignore calls while a load is in flight; the flag is set before any other check.
        if (loading) return;
        loading = true;
        String storeCodes=UserSession.getInstance().getAreaCode();
        // With no attachment or no area code, nothing is requested. The refresh must end and
        // loading must clear here, because no response will arrive to do it.
        if(!isAdded()||storeCodes.equals("")){
            if(scrollView!=null) {
                scrollView.cancelRefresh();
            }
            loading=false;
        }else {
            // Inputs are re-read from the sessions on every load, so changes made elsewhere to the
            // selected store take effect on the next refresh.
            storeCode = UserSession.getInstance().getAreaCode();
            shopId = StoreSession.getInstance().getDeviceId();
            //防止不存在时传入空值
            if (shopId.equals("")) shopId = DateUtils.getToday();

            // startDate and endDate come from getStoreName and getStoreAddress and go only to the
            // ranking requests.
            startDate = StoreSession.getInstance().getStoreName();
            endDate = StoreSession.getInstance().getStoreAddress();

            //更新排序key
            int totalCount = StoreSession.getInstance().getTotalCount();
            // The stored totalCount 0 to 3 picks the sort key; for example, 2 gives registerCount.
            // Any other value keeps the current key. The sort click handlers store this index, so
            // a reload keeps the user's choice.
            switch (totalCount) {
                case 0:
                    currentSortKey = keyOrdinaryCount;
                    break;
                case 1:
                    currentSortKey = keyRegistrationRate;
                    break;
                case 2:
                    currentSortKey = keyRegisterCount;
                    break;
                case 3:
                    currentSortKey = keyRegisterRate;
                    break;
            }
            // 根据当前选中的 dateType 加载对应的排名数据
            if (dateType == 0) {
                // dateType 0 uses the daily ranking and date store report requests, 1 the weekly
                // pair and 2 the monthly pair; any other value starts no request.
                loadFlowRanking();
            } else if (dateType == 1) {
                loadAvgRanking();
            } else if (dateType == 2) {
                loadRateRanking();
            }
        }
    }

    /**
     * Stores the hook that the pull-to-refresh listener calls after starting a reload.
     */
    public void setCallback(FPBaseFragment.Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Records the period for the next load. When bData is true it only stores dateType and leaves
     * the screen unchanged; otherwise it reloads at once.
     */
    public void onPeriodChanged(boolean bData, int dateType, String dateString)
    {
        this.dateType = dateType;

        if (!bData)
        {
            onCurrentChanged(1);
        }
    }

    /**
     * Sets up the fragment after its views exist: it applies the member layout rule, hooks
     * pull-to-refresh to onCurrentChanged and finishes on the flow tab, which also stores 0 as
     * StoreSession pageSize.
     */
    void init()
    {
        // 指定企业才显示会员布局
        if (UserSession.getInstance().getPermission() != null && UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9"))
            vipLayout.setVisibility(View.VISIBLE);
        else if (UserSession.getInstance().getPermission() != null && UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e"))
            vipLayout.setVisibility(View.VISIBLE);
        else
            vipLayout.setVisibility(View.GONE);

        // Without the scroll view, neither the refresh hook nor the initial tab selection is set
        // up.
        if (scrollView != null)
        {
            // The footer is switched off, which matches the empty onLoadMore: this report has no
            // paging.
            scrollView.setFooterEnabled(false, 0);
            scrollView.setRefreshListener(new RefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // refresh is called right after the load is started, not when its
                    // responses arrive.
                    onCurrentChanged(1);
                    // The outer hook runs after the reload has started, not after it finishes.
                    if (callback != null)
                        callback.refresh();
                }

                @Override
                public void onLoadMore()
                {
                }
            });

            // Default key for display. The next onCurrentChanged replaces it with the key stored
            // as totalCount.
            currentSortKey = keyOrdinaryCount;

            selectFlowTab();
        }
    }

    /**
     * Restores the tab from StoreSession pageSize, which the select*Tab methods write. Values
     * outside 0 to 3 leave the current tab unchanged.
     */
    public void refreshCurrentTab()
    {
        if (scrollView == null)
            return;
        // Each branch re-renders from cached data, so restoring a tab makes no request.
        if (StoreSession.getInstance().getPageSize() == 0)
        {
            selectFlowTab();
        }
        else if (StoreSession.getInstance().getPageSize() == 1)
        {
            selectAvgTab();
        }
        else if (StoreSession.getInstance().getPageSize() == 2)
        {
            selectConversionTab();
        }
        else if (StoreSession.getInstance().getPageSize() == 3)
        {
            selectSalesTab();
        }
    }

    /**
     * Sort handlers work only on the flow tab, the only tab whose rows follow currentSortKey.
     */
    void onFlowSortClick()
    {
        //客流总人数
        if(tabIndex != 0) return;//仅客流页可切换排序
        currentSortKey = keyOrdinaryCount;
        highlightSortKey(currentSortKey);
        // Store the index before refreshing. onCurrentChanged rebuilds currentSortKey from
        // totalCount, so without this the key set above would be replaced by the older one.
        StoreSession.getInstance().setTotalCount(0);

        // Re-rendering cannot reorder the flow tab, because fillTopData shows its rows as
        // received; a new load carrying the new key is needed.
        scrollView.beginRefresh();
    }

    /**
     * Sorts by registrationRate, stored as totalCount 1.
     */
    void onRateSortClick()
    {
        //注册率
        if(tabIndex != 0) return;
        currentSortKey = keyRegistrationRate;
        highlightSortKey(currentSortKey);
        StoreSession.getInstance().setTotalCount(1);

        scrollView.beginRefresh();
    }

    /**
     * Sorts by registerCount, stored as totalCount 2.
     */
    void onCountSortClick()
    {
        //重点客户
        if (tabIndex != 0) return;
        currentSortKey = keyRegisterCount;
        highlightSortKey(currentSortKey);
        StoreSession.getInstance().setTotalCount(2);

        scrollView.beginRefresh();
    }

    /**
     * Sorts by registerRate, stored as totalCount 3.
     */
    void onRegisterRateSortClick()
    {
        //接待率
        if (tabIndex != 0) return;
        currentSortKey = keyRegisterRate;
        highlightSortKey(currentSortKey);
        StoreSession.getInstance().setTotalCount(3);

        scrollView.beginRefresh();
    }

    /**
     * Switching tabs re-renders from the cached lists without a request, marks only this tab label
     * as selected and stores tabIndex as StoreSession pageSize for refreshCurrentTab.
     */
    void selectFlowTab()
    {
        tabIndex = 0;
        // Render before the selection state changes; refreshDisplay reads only the argument and
        // the cached lists.
        refreshDisplay(tabIndex);

        tabFlow.setSelected(true);
        tabAvgPrice.setSelected(false);
        tabConversion.setSelected(false);
        tabSales.setSelected(false);

        StoreSession.getInstance().setPageSize(tabIndex);
    }

    /**
     * Average ticket tab: draws from shopReports, sorted by avgPer.
     */
    void selectAvgTab()
    {
        tabIndex = 1;
        refreshDisplay(tabIndex);

        tabFlow.setSelected(false);
        tabAvgPrice.setSelected(true);
        tabConversion.setSelected(false);
        tabSales.setSelected(false);

        StoreSession.getInstance().setPageSize(tabIndex);
    }

    /**
     * Conversion tab: draws from shopReports, sorted by avgRate.
     */
    void selectConversionTab()
    {
        tabIndex = 2;
        refreshDisplay(tabIndex);

        tabFlow.setSelected(false);
        tabAvgPrice.setSelected(false);
        tabConversion.setSelected(true);
        tabSales.setSelected(false);

        StoreSession.getInstance().setPageSize(tabIndex);
    }

    /**
     * Sales tab: draws from shopReports, sorted by sales.
     */
    void selectSalesTab()
    {
        tabIndex = 3;
        refreshDisplay(tabIndex);

        tabFlow.setSelected(false);
        tabAvgPrice.setSelected(false);
        tabConversion.setSelected(false);
        tabSales.setSelected(true);

        // Persisting the tab lets a later refreshCurrentTab call bring back this tab after the
        // fragment is rebuilt.
        StoreSession.getInstance().setPageSize(tabIndex);
    }
}
