/*
 * Runs a live search over shops or goods. Each edit of the search box posts page 1 of results for
 * the typed name, going to the shop or the goods URL according to the current label of the type
 * button. Pulling up the list footer posts the next page. Both response listeners share
 * currentPage, isLastPage and isRefresh: when isRefresh is true a reply replaces the list, and
 * when it is false the reply is appended. Tapping a row opens shop details when its type is "0"
 * and a goods page otherwise.
 */
package com.mz.businesstreasure.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.ShopWebActivity;
import com.mz.businesstreasure.tz.AutoClearEditText;
import com.mz.businesstreasure.tz.biz.ShopGoodsAdapter;
import com.mz.businesstreasure.tz.biz.ShopGoodsItemModel;
import com.mz.businesstreasure.tz.model.GoodsPageResp;
import com.mz.businesstreasure.tz.model.ShopPageResp;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{

    /**
     * Opens the search screen from any context, with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_search;
    }

    //当前页
    private int currentPage = 1;
    /**
     * Set once a reply shows that the current page is at or past the reported page count; footer
     * loads then stop sending requests.
     */
    private boolean isLastPage = false;
    /**
     * True when the next reply should replace the list (a new search or a header pull), false when
     * it should be appended (a footer load).
     */
    private boolean isRefresh = true;

    /**
     * The adapter holds this list, so it is changed in place and then notifyDataSetChanged is
     * called.
     */
    private List<ShopGoodsItemModel> sglist;
    private ShopGoodsAdapter shopGoodsAdapter;

    private Button searchTypeBtn;
    private AutoClearEditText mEditText;
    private Button quitButton;
    private ListView mListView;
    private AbPullToRefreshView pullView;

    @Override
    protected void findView() {
        searchTypeBtn = (Button) findViewById(R.id.search_type_btn);
        mEditText = (AutoClearEditText) findViewById(R.id.search_edit);
        quitButton = (Button) findViewById(R.id.quit_button);
        pullView = (AbPullToRefreshView) findViewById(R.id.search_list_pullview);
        mListView = (ListView) findViewById(R.id.search_list);
    }

    @Override
    protected void regListener() {
        searchTypeBtn.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        // Every text change fires a new search, so each keystroke sends a request, and so does
        // clearing the box with setText("").
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                search(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sglist = new ArrayList<>();
        shopGoodsAdapter = new ShopGoodsAdapter(mContext, R.layout.sg_list_item, sglist);
        mListView.setAdapter(shopGoodsAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopGoodsItemModel sgItem = sglist.get(position);
                if ("0".equals(sgItem.getType())) {
                    //商店详情
                    ShopInfoActivity.startActivity(mContext, sgItem.getShopItemModel());
                } else {
                    //商品详情
                    ShopWebActivity.startActivity(mContext, HttpUrls.getGoodsDetailURL(sgItem.getId()), "商品信息", false);
                }
            }
        });
        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterLoadListener(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void reqServer() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_type_btn:
                // The button's label is the search mode. The label is switched before the box is
                // cleared, so the empty-name search that setText triggers already uses the new
                // mode.
                if (getResources().getString(R.string.shop).equals(searchTypeBtn.getText())) {
                    searchTypeBtn.setText(R.string.goods);
                    if (sglist != null) {
                        sglist.clear();
                        shopGoodsAdapter.notifyDataSetChanged();
                        mEditText.setText("");
                    }
                } else {
                    searchTypeBtn.setText(R.string.shop);
                    if (sglist != null) {
                        sglist.clear();
                        shopGoodsAdapter.notifyDataSetChanged();
                        mEditText.setText("");
                    }
                }
                break;
            case R.id.quit_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Name from the last search, reused by moreData so that later pages match it.
     */
    private String mName;
    private void search(String name) {
        Log.d("wjj", "search:" + name);
        Log.d("wjj", mEditText.getText().toString());
        mName = name;
        isRefresh = true;
        // 新的搜索从第一页开始
        currentPage = 1;
        isLastPage = false;
        // Page size is 10 rows, and the request asks for page 1 to match the reset of currentPage.
        AbRequestParams params = new AbRequestParams();
        params.put("page", "1");
        params.put("rows", "10");
        params.put("name", name);
        // The endpoint follows the button label at the moment of the request.
        if (getResources().getString(R.string.shop).equals(searchTypeBtn.getText())) {
            mAbHttpUtil.post(HttpUrls.SHOP_CC_URL, params, new ShopListResponseListener());
        } else {
            mAbHttpUtil.post(HttpUrls.GOODS_CC_URL, params, new GoodsListResponseListener());
        }
    }

    /**
     * currentPage is advanced before the request so the listener compares the page just asked for
     * with the total; if the reply reports 3 pages, the reply to page 3 sets isLastPage.
     */
    private void moreData() {
        AbRequestParams params = new AbRequestParams();
        currentPage = currentPage + 1;
        params.put("page", String.valueOf(currentPage));
        params.put("rows", "10");
        params.put("name", mName);
        if (getResources().getString(R.string.shop).equals(searchTypeBtn.getText())) {
            mAbHttpUtil.post(HttpUrls.SHOP_CC_URL, params, new ShopListResponseListener());
        } else {
            mAbHttpUtil.post(HttpUrls.GOODS_CC_URL, params, new GoodsListResponseListener());
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Footer loads append. Once the last page has been reached, the spinner is closed without
        // sending a request.
        isRefresh = false;
        if (isLastPage) {
            pullView.onFooterLoadFinish();
        } else {
            moreData();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A header pull only marks the next reply as a replacement and closes the spinner; it
        // sends no request.
        isRefresh = true;
        pullView.onHeaderRefreshFinish();
    }

    /**
     * 获取商店
     */
    class ShopListResponseListener extends AbStringHttpResponseListener {

        /**
         * Parses a shop page. Non-empty rows are converted to list items and added, then the
         * header or footer spinner is closed according to isRefresh. A null parse result shows a
         * fetch-failure toast, and any exception shows a service-error toast.
         */
        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                ShopPageResp spResp = ShopPageResp.parser_2(content);
                if (spResp != null) {
                    // A new search first empties the list, so a name that matches nothing shows none.
                    if (isRefresh) {
                        sglist.clear();
                        shopGoodsAdapter.notifyDataSetChanged();
                    }
                    if (spResp.getRows() != null && spResp.getRows().size() > 0) {
                        // For example, if the server reports 3 pages, the reply to page 3 meets
                        // this test and footer loads stop.
                        if (currentPage >= spResp.getPages()) {
                            //已到最后一页了
                            isLastPage = true;
                        }
                        if (isRefresh) {
                            sglist.clear();
                        }
                        sglist.addAll(ShopGoodsItemModel.getShopName(spResp.getRows()));
                        shopGoodsAdapter.notifyDataSetChanged();
                        if (isRefresh) {
                            pullView.onHeaderRefreshFinish();
                        } else {
                            pullView.onFooterLoadFinish();
                        }
                    }
                } else {
                    showToast(R.string.get_data_fail);
                }

            } catch (Exception e) {
                showToast(R.string.service_error);
            }
        }
    }

    /**
     * 获取商品
     */
    class GoodsListResponseListener extends AbStringHttpResponseListener {

        /**
         * Follows the same flow as the shop listener, but parses a goods page and converts its
         * rows with getGoodsName, so both modes fill the same list.
         */
        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                GoodsPageResp spResp = GoodsPageResp.parser_2(content);
                if (spResp != null) {
                    if (isRefresh) {
                        sglist.clear();
                        shopGoodsAdapter.notifyDataSetChanged();
                    }
                    if (spResp.getRows() != null && spResp.getRows().size() > 0) {
                        if (currentPage >= spResp.getPages()) {
                            //已到最后一页了
                            isLastPage = true;
                        }
                        if (isRefresh) {
                            sglist.clear();
                        }
                        sglist.addAll(ShopGoodsItemModel.getGoodsName(spResp.getRows()));
                        shopGoodsAdapter.notifyDataSetChanged();
                        if (isRefresh) {
                            pullView.onHeaderRefreshFinish();
                        } else {
                            pullView.onFooterLoadFinish();
                        }
                    }
                } else {
                    showToast(R.string.get_data_fail);
                }

            } catch (Exception e) {
                showToast(R.string.service_error);
            }
        }
    }
}
