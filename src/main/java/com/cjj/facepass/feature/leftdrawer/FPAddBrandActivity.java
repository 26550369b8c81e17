/*
 * Lets the user name a new brand and split ages 0 to 100 into contiguous ranges before sending
 * both to the server. The subclass binds the view fields and calls setupListeners, which wires the
 * toggle, back and add actions and fills the list with five default ranges plus a trailing add
 * row. AgeRangeAdapter edits BrandAgeData objects in place, moving a neighbour's bound whenever
 * one range changes so no gaps appear. On a valid name the item type 1 rows become two parallel
 * arrays for submitBrand, whose callback closes the screen either way.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.a.a.a_2;
import com.a.a.a.a.c_2;
import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.DividerItemDecoration;
import com.cjj.facepass.control.LongClickButton;
import com.cjj.facepass.feature.leftdrawer.bean.BrandAgeData;
import com.cjj.facepass.util.InputValidator;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FPAddBrandActivity extends FPBaseActivity {
    /**
     * Package-visible rather than private so the subclass's onViewChanged can assign them; they
     * are null until then.
     */
    RelativeLayout backLayout;
    RelativeLayout generationLayout;
    LinearLayout listLayout;
    TextView addButton;
    EditText nameInput;
    ImageView arrowImage;
    RecyclerView ageList;
    private AgeRangeAdapter ageAdapter = null;
    /**
     * Age rows of item type 1 followed by one item type 2 add row, which initAgeList puts last;
     * the array sizing on the add click depends on that order.
     */
    private ArrayList<BrandAgeData> ageData = new ArrayList<BrandAgeData>();
    private String brandName = "";

    private void submitBrand(String name, int[] endAge, int[] startAge) {
        // The non-cancelable loading blocks the screen until a callback hides it; both callbacks
        // also finish the activity, so the screen closes whether or not the brand was added.
        showLoadingNotCancelable("");
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onFailure(int i) {
                ToastUtils2.showToast("", 1);
                hideLoading();
                finish();
            }

            @Override
            public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                String msg = ResponseParser.parseNormalResult(s, "");
                // An empty parsed message counts as success, and only then is RESULT_OK set for
                // the caller; any other message is shown instead.
                if (msg.equals("")) {
                    ToastUtils2.showToast("", 1);
                    setResult(RESULT_OK);
                } else {
                    ToastUtils2.showToast(msg, 1);
                }
                hideLoading();
                finish();
            }
        };

        // Sends the stored user name and password with the brand name and the two age arrays,
        // where index k of endAge and startAge describes the same range.
        ApiRequestFactory.buildAddBrandRequest(
                callback,
                UserSession.getInstance().getUserName(),
                UserSession.getInstance().getPassword(),
                name,
                endAge, startAge);


    }

    private void initAgeList() {
        ageList.setLayoutManager(new LinearLayoutManager(this));
        ageList.addItemDecoration(new DividerItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.divider_height)));
        ageData.clear();
        ageData.add(new BrandAgeData(0, 18, 1));
        ageData.add(new BrandAgeData(19, 29, 1));
        ageData.add(new BrandAgeData(30, 39, 1));
        ageData.add(new BrandAgeData(40, 49, 1));
        ageData.add(new BrandAgeData(50, 100, 1));
        // Item type 2 is bound to the add-generation layout by the adapter; its ages are not used.
        ageData.add(new BrandAgeData(0, 0, 2));
        ageAdapter = new AgeRangeAdapter(ageData);
        ageAdapter.a(false);
        ageAdapter.c();
        ageList.setAdapter(ageAdapter);
        // The cast relies on the RecyclerView's default animator being a SimpleItemAnimator; with
        // change animations off, rows re-bound after a range edit update without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) ageList.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);


    }

    void setupListeners() {
        generationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listLayout.getVisibility() == View.VISIBLE) {
                    listLayout.setVisibility(View.INVISIBLE);
                    arrowImage.setImageResource(R.mipmap.arrow_down);
                } else {
                    listLayout.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.mipmap.arrow_up);
                }


            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandName = nameInput.getText().toString();
                // The empty check uses the raw text while InputValidator sees the trimmed text, so
                // a name of only spaces passes the first test and is judged by the second; the
                // untrimmed name is what gets sent.
                if (brandName.length() == 0) {
                    ToastUtils2.showToast("品牌名不能为空", 1);
                } else if (!InputValidator.isValidName(brandName.trim())) {
                    ToastUtils2.showToast("品牌名称只能为数字、中英文、下划线、横杠", 1);

                } else {
                    //set age list
                    int[] endAge = new int[ageData.size() - 1];
                    // One slot fewer than ageData because the add row has no range; since it is
                    // last, every item type 1 index fits. With the six default rows, slots 0 to 4
                    // are filled.
                    int[] startAge = new int[ageData.size() - 1];
                    for (int i = 0; i < ageData.size(); i++) {
                        if (ageData.get(i).getItemType() == 1) {
                            endAge[i] = ageData.get(i).getEndAge();
                            startAge[i] = ageData.get(i).getStartAge();
                        }
                    }
                    submitBrand(brandName, endAge, startAge);
                }

            }
        });
        // Runs last so ageList is already bound; each call resets ageData to the defaults.
        initAgeList();
    }

    /**
     * Binds the two row kinds registered through b(): item type 1 age rows and the item type 2 add
     * row. Edits change the BrandAgeData objects taken from i() directly, then call c() or c with
     * a neighbour's index.
     */
    static class AgeRangeAdapter extends a_2<BrandAgeData, c_2> {

        public AgeRangeAdapter(List<BrandAgeData> sectionList) {
            super(sectionList);
            b(1, R.layout.facepass_brand_agelist_holder);
            b(2, R.layout.facepass_brand_add_generation_holder);
        }

        @Override
        protected void a(final c_2 holder, final BrandAgeData data) {
            holder.a(false);
            if (data.getItemType() == 2) {

                bindAddGenerationHolder(holder);
            } else if (data.getItemType() == 1) {
                bindAgeHolder(holder, data);
            }


        }

        /**
         * 绑定添加年龄段的view
         *
         * @param holder
         */
        private void bindAddGenerationHolder(c_2 holder) {
            holder.c(R.id.tvAddGeneration).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click is ignored once i() holds more than 10 elements, which caps the list
                    // at 10 age rows plus the add row.
                    if (i().size() > 0 && i().size() <= 10) {
                        // Element size-2 is the last age row. If its start plus 5 stays under 100,
                        // it is cut to five years and a new row running to 100 goes just before
                        // the add row: 50-100 becomes 50-54 and 55-100.
                        int startAge = i().get(i().size() - 2).getStartAge() + 5;
                        if (startAge < 100) {
                            i().get(i().size() - 2).setEndAge(i().get(i().size() - 2).getStartAge() + 4);
                            i().add(i().size() - 1, new BrandAgeData(startAge, 100, 1));

                        } else {
                            // Otherwise the widest range is split at its midpoint: for 0-18,
                            // (0+18)/2 = 9, so it becomes 0-9 followed by a new row 10-18.
                            int index = findLargestRangeIndex(i());//找到区间最大的
                            int endAge = i().get(index).getEndAge();
                            int startAge2 = i().get(index).getStartAge();
                            i().get(index).setEndAge((startAge2 + endAge) / 2);
                            i().add(index + 1, new BrandAgeData((startAge2 + endAge) / 2 + 1, endAge, 1));
                        }
                        c();
                    }

                }
            });
        }

        /**
         * 找到区间最大的
         *
         * @param i
         * @return
         */
        private int findLargestRangeIndex(List<BrandAgeData> i) {
            // Width is end minus start; the strict comparison keeps the first of equal widths, and
            // index 0 is returned when no item type 1 row is wider than 0.
            int max = 0;
            int index = 0;
            for (int j = 0; j < i.size(); j++) {
                if (i.get(j).getItemType() == 1) {
                    if (i.get(j).getEndAge() - i.get(j).getStartAge() > max) {
                        max = i.get(j).getEndAge() - i.get(j).getStartAge();
                        index = j;
                    }

                }

            }
            return index;
        }

        /**
         * 绑定年龄view
         *
         * @param holder
         * @param data
         */
        private void bindAgeHolder(final c_2 holder, final BrandAgeData data) {

            String ageString = holder.d()+1+"";
            ((TextProgressView) holder.c(R.id.tpAge)).setMax(68);
            // Progress scale: ages below 60 map one to one, and from 60 up each step is five
            // years, so 75 gives (75-60)/5+60 = 63 and 100 gives 68, the max set above.
            int start=data.getStartAge()>=60 ? (data.getStartAge()-60)/5+60 : data.getStartAge();
            int end=data.getEndAge()>=60 ? (data.getEndAge()-60)/5+60 : data.getEndAge();
            ((TextProgressView) holder.c(R.id.tpAge)).setStart(start);
            ((TextProgressView) holder.c(R.id.tpAge)).setEnd(end);
            // Index size-2 is the last age row, whose label shows only its start age; other rows
            // show start-end.
            if (holder.d() == i().size() - 2) {
                ageString += data.getStartAge()+"";
            } else {
                ageString += data.getStartAge()+"-" + data.getEndAge()+"";
            }
            holder.a(R.id.tvName, ageString);
            ((TextProgressView) holder.c(R.id.tpAge)).postInvalidate();
            ((LongClickButton) holder.c(R.id.btnAgeDown)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int startMin;
                    if (holder.d() == 0) {
                        startMin = 0;
                    } else {
                        // A start may not come closer than 2 to the previous row's start, so the
                        // previous row keeps at least two years; the first row can go down to 0.
                        startMin = (i().get(holder.d() - 1).getStartAge() + 2);
                    }
                    if (data.getStartAge() > startMin) {
                        // From 60 up the bound moves in steps of 5 to match the progress scale,
                        // and the click does nothing if that step would pass startMin: with
                        // startMin 62, a start of 65 stays because 60 < 62.
                        if(data.getStartAge()>=60){
                            if(data.getStartAge()-5>=startMin){
                                data.setStartAge(data.getStartAge() - 5);
                            }else{
                                return;
                            }
                        }else{
                            data.setStartAge(data.getStartAge() - 1);
                        }
                        int progress=data.getStartAge()>=60 ? (data.getStartAge()-60)/5+60 : data.getStartAge();
                        ((TextProgressView) holder.c(R.id.tpAge)).setStart(progress);
                        String ageString1 = holder.d()+1+"";
                        if (holder.d() == i().size() - 2) {//最后一条
                            ageString1 += data.getStartAge()+"";
                        } else {
                            ageString1 += data.getStartAge()+"-" + data.getEndAge()+"";
                        }
                        holder.a(R.id.tvName, ageString1);
                        ((TextProgressView) holder.c(R.id.tpAge)).postInvalidate();
                        // Keeps ranges contiguous: the previous row now ends one below the new
                        // start, so moving 30-39 down to 29 turns 19-29 into 19-28.
                        if(holder.d()>0){
                            i().get(holder.d() - 1).setEndAge(data.getStartAge() - 1);//修改上一条最大值
                            c(holder.d()-1);
                        }

                    }
                }
            });
            ((LongClickButton) holder.c(R.id.btnAgeUp)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int endMax;
                    if (holder.d() == i().size() - 2) {
                        endMax = 100;
                    } else {
                        // The end must stay 2 under the next row's end so the next row keeps at
                        // least two years; the last age row may reach 100.
                        endMax = i().get(holder.d() + 1).getEndAge() - 2;
                    }
                    if (data.getEndAge() < endMax) {
                        if(data.getEndAge()>=60){
                            if(data.getEndAge()+5<endMax){
                                data.setEndAge(data.getEndAge() + 5);
                            }else{
                                return;
                            }
                        }else{
                            data.setEndAge(data.getEndAge() + 1);
                        }
                        int progress=data.getEndAge()>=60 ? (data.getEndAge()-60)/5+60 : data.getEndAge();
                        ((TextProgressView) holder.c(R.id.tpAge)).setEnd(progress);
                        String ageString2 = holder.d()+1+"";
                        if (holder.d() == i().size() - 2) {
                            ageString2 += data.getStartAge()+"";
                        } else {
                            ageString2 += data.getStartAge()+"-" + data.getEndAge()+"";
                        }
                        holder.a(R.id.tvName, ageString2);
                        ((TextProgressView) holder.c(R.id.tpAge)).postInvalidate();
                        // Every row except the last age row pushes its follower's start to one
                        // above the new end.
                        if (holder.d() < i().size() - 2) {
                            i().get(holder.d() + 1).setStartAge(data.getEndAge() + 1);
                            c(holder.d() + 1);
                        }
                    }

                }
            });
            bindSwipeMenu(holder, data);
        }

        /**
         * 绑定滑动菜单
         *
         * @param holder
         * @param data
         */
        private void bindSwipeMenu(final c_2 holder, final BrandAgeData data) {
            EasySwipeMenuLayout menuLayout = (EasySwipeMenuLayout) holder.c(R.id.swipeMenuLayout);
            menuLayout.setCanLeftSwipe(true);
            menuLayout.setCanRightSwipe(true);
            holder.c(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting needs more than 3 elements, that is, at least three age rows plus
                    // the add row, so two age rows remain afterwards.
                    if (i().size() > 3) {
                        // A middle row hands its start to the next row; deleting the last age row
                        // lets the previous row run to 100, so coverage up to 100 keeps no gaps.
                        if (holder.d() < i().size() - 2) {
                            i().get(holder.d() + 1).setStartAge(data.getStartAge());
                        } else {
                            i().get(holder.d() - 1 > 0 ? holder.d() - 1 : 0).setEndAge(100);//如果是最后一个，最大值变100

                        }
                        i().remove(holder.d());
                        c();
                    } else {
                        ToastUtils2.showToast("最少保留两条年龄段", 1);
                    }

                }
            });
        }
    }

}
