/*
 * Lists countries so the user can choose one; the activity returns the choice as the "countryItem"
 * result. The view model loads the list and filters it on search text. Its LiveData observer
 * copies each list into countryList, dropping some entries in bind-account mode, then refreshes
 * the adapter. A tap in bind-account mode returns the item at once. Otherwise selectCountry binds
 * the region, applies the country, posts AddressChangeEvent and finishes; when the view model
 * already holds a different code, a confirm dialog comes first.
 */
package com.sydevia.activity.account.select;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseVbActivity;
import app.binding.SelectCountryBinding;
import app.region.PhoneCountryCache;
import app.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.sydevia.data.AddressChangeEvent;
import com.sydevia.data.CountryItem;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.CountryManager;
import com.sydevia.widget.SimpleTextWatcher;

import phone.country.CountryCodeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

public final class SelectCountryActivity extends BaseVbActivity<SelectCountryBinding, CountryCodeViewModel> {
    public CountryItem selectedItem;
    public boolean fromBindAccount;
    public final ArrayList<CountryItem> countryList = new ArrayList<>();

    /**
     * The adapter holds countryList itself, so the list is changed in place and never reassigned.
     */
    public final BaseQuickAdapter<CountryItem, BaseViewHolder> adapter = new BaseQuickAdapter<CountryItem, BaseViewHolder>(R.layout.item_select_country, countryList) {
        @Override
        public void convert(BaseViewHolder holder, CountryItem item) {
            holder.setText(R.id.tvCountryName, item.getName() + (item.isRecommend() ? FunSDK.TS("TR_REGISTER_recommend") : ""))
                  .setText(R.id.tvAreaCode, item.getAreaCode() != null ? item.getAreaCode() : "");
            
            View bgView = holder.getView(R.id.viewBg);
            View bottomView = holder.getView(R.id.viewBottom);
            
            // A row is highlighted when its index equals the index of selectedItem; with no
            // selectedItem, this compares against null.
            bgView.setVisibility(Objects.equals(item.getIndex(), selectedItem != null ? selectedItem.getIndex() : null) ? View.VISIBLE : View.INVISIBLE);
            bottomView.setVisibility(item.isRecommend() ? View.VISIBLE : View.GONE);
        }
    };

    public SelectCountryActivity() {
        super(CountryBindingInflater.INSTANCE, CountryCodeViewModel.class);
    }

    @Override
    public void initView() {
        // The RecyclerView gets its adapter first, and the observer is registered before initData
        // asks the view model to load countries.
        setupRecyclerView();
        setupListeners();
        initData();
    }

    public final void initData() {
        // 检查是否是从绑定账号界面打开的
        fromBindAccount = getIntent().getBooleanExtra("isFromBindAccount", false);
        
        // Any exception here is printed, and the rest of the block is skipped, including the load
        // request.
        try {
            String format = FunSDK.TS("TR_Register_country_select_hint");
            getBinding().tvTextHint.setText(String.format(format, getResources().getString(R.string.app_name)));
            // The current selection comes from the launching intent and may be absent, leaving
            // null.
            selectedItem = (CountryItem)getIntent().getSerializableExtra("countryItem");
            
            CountryCodeViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.loadCountries(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupListeners() {
        getBinding().ivBack.setOnClickListener(view -> onBackClick(this, view));
        
        getBinding().etInputSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                CountryCodeViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    viewModel.filterCountries(text);
                }
            }
        });

        CountryCodeViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<List<CountryItem>> countriesData = viewModel.getCountriesData();
            if (countriesData != null) {
                countriesData.observe(this, new FunctionObserver(new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        update((List<CountryItem>)o);
                        return Unit.INSTANCE;
                    }

                    private void update(List<CountryItem> list) {
                        // clear followed by addAll keeps the list object the adapter holds.
                        countryList.clear();
                        countryList.addAll(list);
                        // 获取规则映射
                        HashMap<String, Boolean> phoneRuleMap = PhoneCountryCache.getPhoneRuleMap();
                        // 如果是从绑定账号界面进来的，需要过滤规则不符合的国家
                        if (isFromBindAccount()) {
                            Iterator<CountryItem> iterator = countryList.iterator();
                            while (iterator.hasNext()) {
                                CountryItem next = iterator.next();
                                CountryItem country = next;
                                // An entry is removed when AppUtils.hasRule accepts its rule, or
                                // when the rule map maps its index to FALSE; an index missing from
                                // the map gives null and is kept.
                                if (AppUtils.hasRule(country.getRule()) || Objects.equals(phoneRuleMap.get(country.getIndex()), Boolean.FALSE)) {
                                    iterator.remove();
                                }
                            }
                        }
                        // The whole list is redrawn because filtering can remove rows at any
                        // position.
                        adapter.notifyDataSetChanged();
                    }
                }));
            }
        }
        
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(this, adapter, view, position));
    }

    public final void setupRecyclerView() {
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerView.setAdapter(adapter);
    }

    public final boolean isFromBindAccount() {
        return fromBindAccount;
    }

    @Override
    public boolean useStatusBarPadding() {
        return true;
    }
    
    public static final void onBackClick(SelectCountryActivity this$0, View it) {
        this$0.finish();
    }
    
    public static final void onItemClick(SelectCountryActivity this$0, BaseQuickAdapter adapter, View view, int position) {
        // position indexes countryList, the same list the adapter displays.
        Object item = this$0.countryList.get(position);
        final CountryItem countryItem = (CountryItem)item;
        
        // 如果是从绑定账号界面打开的，直接返回结果
        if (this$0.fromBindAccount) {
            // Bind-account mode returns the item without binding a region, applying the country or
            // posting an event.
            Intent intent = new Intent();
            intent.putExtra("countryItem", countryItem);
            this$0.setResult(RESULT_OK, intent);
            this$0.finish();
            return;
        }
        
        String selectedCode = null;
        CountryCodeViewModel viewModel = this$0.getViewModel();
        if (viewModel != null) {
            selectedCode = viewModel.getSelectedCode();
        }
        String selectedIndex = null;
        if (this$0.selectedItem != null) {
            CountryItem selectedCountryItem = this$0.selectedItem;
            if (selectedCountryItem != null) {
                selectedIndex = selectedCountryItem.getIndex();
            }
        }
        
        // The dialog appears only when the view model holds a non-empty code that differs from the
        // tapped index; for example "A" held and "B" tapped asks first, while an empty code or a
        // match goes straight to selectCountry.
        if (!TextUtils.isEmpty(selectedCode) && !Objects.equals(selectedCode, countryItem.getIndex())) {            
            CommonDialogs.showCenteredTitledDialog(this$0, 
                FunSDK.TS("tips"), 
                FunSDK.TS("TR_ACCOUNT_Select_Country_Hint"), 
                FunSDK.TS("TR_Confirm_pl"), 
                FunSDK.TS("cancel"), 
                confirmView -> onConfirmSelect(this$0, countryItem, confirmView),
                null
            );
        } else {
            this$0.selectCountry(countryItem);
        }
    }
    
    public static final void onConfirmSelect(SelectCountryActivity this$0, CountryItem countryItem, View view) {
        // Runs only when the user confirms the dialog; cancel has no action.
        this$0.selectCountry(countryItem);
    }
    
    public final void selectCountry(CountryItem selectedItem) {
        Intent intent = new Intent();
        CountryCodeViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // The region is bound before the country is applied and the event is posted.
            viewModel.bindRegion(selectedItem);
        }
        
        intent.putExtra("countryItem", selectedItem);
        FunSDK.Log("手动切换IP " + selectedItem);
        // Uses the default value for the flag argument (mask 4)
        CountryManager.applyCountryDefault(CountryManager.INSTANCE, this, selectedItem, false, 4, null);
        // Notifies EventBus subscribers that the address setting has changed, before the result is
        // set and the activity closes.
        EventBus.getDefault().post(new AddressChangeEvent());
        setResult(RESULT_OK, intent);
        finish();
    }
}
