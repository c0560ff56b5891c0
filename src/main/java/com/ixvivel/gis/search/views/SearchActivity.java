/*
 * First search screen: a free-text search across all types, plus four entries that each open
 * Search2Activity for a single type. Its SearchPresenter keeps the default ALL type, so searches
 * typed here send empty filters. A keyboard search shows a waiting dialog until goToGisHome,
 * tipSearchNull or tipSearchFail answers. The history list is hidden while empty and shown again
 * on resume or when a search starts. A result from Search2Activity with the home result code is
 * passed straight on to this screen's caller, and this screen closes with it.
 */
package com.ixvivel.gis.search.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.gis.R;
import com.ixvivel.gis.bean.GisConstants;
import com.ixvivel.gis.bean.PointItem;
import com.ixvivel.gis.search.model.EnumSearchType;
import com.ixvivel.gis.search.presenter.SearchPresenter;
import com.ixvivel.gis.search.views.intrf.ISearchView;
import com.ixvivel.gis.utils.GisToastUtil;
import com.ixvivel.gis.views.GisWaitingDialog;

import java.io.Serializable;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements ISearchView,View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Each layout opens Search2Activity with its own EnumSearchType.
     */
    private RelativeLayout mBallLayout,mBoxLayout,mPhoneLayout,mCarLayout;
    private TextView mSearchTxt;
    private EditText mSearchEdt;
    private Dialog mWaitingDialog;
    private ListView mHistoryListView;
    private SearchPresenter mPresenter;
    private ImageButton mClearBoxBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        setUpView();
    }

    /**
     * Refreshes history each time the screen comes back to the front. The list is only made
     * visible here; hiding happens in setUpView and clearHistory.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null){
            mPresenter.updateHistoryData();
            if (mHistoryListView != null && mPresenter.getHistorySize() > 0){
                mHistoryListView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void init(){
        mPresenter = new SearchPresenter(this,this);
    }

    private void setUpView(){
        mWaitingDialog = GisWaitingDialog.createWaitingDialog(this, getResources().getString(R.string.gis_searching));
        mSearchTxt = (TextView) findViewById(R.id.searchCancelBtn);
        mSearchTxt.setOnClickListener(this);
        mSearchEdt = (EditText) findViewById(R.id.searchEdt);
        mSearchEdt.setOnEditorActionListener(this);
        mSearchEdt.addTextChangedListener(this);
        mSearchEdt.requestFocus();

        mHistoryListView = (ListView) findViewById(R.id.searchHistoryListview);
        mHistoryListView.setAdapter(mPresenter.getHistoryAdapter());
        View view = LayoutInflater.from(this).inflate(R.layout.gis_search_clear_layout,null);
        mHistoryListView.addFooterView(view);
        view.findViewById(R.id.search_clear_txt).setOnClickListener(this);
        mHistoryListView.setOnItemClickListener(this);

        mBallLayout = (RelativeLayout) findViewById(R.id.ballLayout);
        mBallLayout.setOnClickListener(this);
        mBoxLayout = (RelativeLayout) findViewById(R.id.boxLayout);
        mBoxLayout.setOnClickListener(this);
        mPhoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
        mPhoneLayout.setOnClickListener(this);
        mCarLayout = (RelativeLayout) findViewById(R.id.carLayout);
        mCarLayout.setOnClickListener(this);

        // Hidden at start while history is empty; onResume and startSearch are what show it again.
        if (mPresenter.getHistorySize() <= 0){
            mHistoryListView.setVisibility(View.INVISIBLE);
        }

        String key = getIntent().getStringExtra("SearchKey");
        // Prefills the key passed by the caller. Moving the selection to its length puts the
        // cursor after the last character.
        mSearchEdt.setText(key);
        mSearchEdt.setSelection(mSearchEdt.length());

        mClearBoxBtn = (ImageButton) findViewById(R.id.search_clear_btn);
        mClearBoxBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel reports GIS_HOME_TO_SEARCH_BACK_CANCEL_TAG, so the caller can tell it apart from
        // a search result.
        if (v.getId() == R.id.searchCancelBtn){
            setResult(GisConstants.GIS_HOME_TO_SEARCH_BACK_CANCEL_TAG);
            finish();
        }else if (v.getId() == R.id.ballLayout){
            goToSearch2Activity(EnumSearchType.BALL);
        }else if (v.getId() == R.id.boxLayout){
            goToSearch2Activity(EnumSearchType.BOX);
        }else if (v.getId() == R.id.phoneLayout){
            goToSearch2Activity(EnumSearchType.PHONE);
        }else if (v.getId() == R.id.carLayout){
            goToSearch2Activity(EnumSearchType.CAR);
        }else if (v.getId() == R.id.search_clear_txt){
            clearHistory();
        }else if (v.getId() == R.id.search_clear_btn){
            // The empty text fires onTextChanged, which hides the button as well.
            mClearBoxBtn.setVisibility(View.INVISIBLE);
            mSearchEdt.setText("");
        }
    }


    /**
     * Hides the list at once, then the presenter clears the stored history.
     */
    private void clearHistory(){
        if (mHistoryListView != null){
            mHistoryListView.setVisibility(View.INVISIBLE);
        }
        if (mPresenter != null){
            mPresenter.clearHistory();
        }
    }

    @Override
    public void goToGisHome(List<PointItem> pointItems) {
        if (mWaitingDialog != null){
            mWaitingDialog.dismiss();
        }

        // The bundle carries the points and the key but no type, unlike the one from
        // Search2Activity.
        if (pointItems != null){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("GIS_SEARCH_TO_HOME_DATA_TAG", (Serializable) pointItems);
            bundle.putString("GIS_SEARCH_KEY",mSearchEdt.getText().toString());
            intent.putExtras(bundle);
            setResult(GisConstants.GIS_HOME_TO_SEARCH_TAG,intent);

            finish();
        }
    }

    @Override
    public void tipSearchFail() {
        // Here the failure and empty cases show a toast instead of inline tip views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaitingDialog != null){
                    mWaitingDialog.dismiss();
                }
                GisToastUtil.showToast(SearchActivity.this,getResources().getString(R.string.gis_search_fail));
            }
        });
    }

    @Override
    public void tipSearchNull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaitingDialog != null){
                    mWaitingDialog.dismiss();
                }
                GisToastUtil.showToast(SearchActivity.this,getResources().getString(R.string.gis_search_result_null));
            }
        });
    }


    /**
     * The list is shown because the presenter saves the term to history before searching.
     */
    private void startSearch(){
        if (mWaitingDialog != null){
            mWaitingDialog.show();
        }
        if (mHistoryListView != null){
            mHistoryListView.setVisibility(View.VISIBLE);
        }

        if (mPresenter != null){
            mPresenter.startSearch(mSearchEdt.getText().toString());
        }
    }

    /**
     * The current text goes along as Search2Activity's prefilled key. onActivityResult never
     * checks request code 100; only the result code matters.
     */
    private void goToSearch2Activity(EnumSearchType searchType){
        Intent intent = new Intent(this,Search2Activity.class);
        intent.putExtra("EnumSearchType",searchType);
        intent.putExtra("SearchKey",mSearchEdt.getText().toString());
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code closes the screen; any other code leaves it open for a new search.
        if (resultCode == GisConstants.GIS_HOME_TO_SEARCH_TAG){
            if (data == null){
                setResult(GisConstants.GIS_HOME_TO_SEARCH_TAG);
            }else{
                // Forwards the child's intent, with its points, key and type, as this screen's own
                // result.
                setResult(GisConstants.GIS_HOME_TO_SEARCH_TAG,data);
            }
            finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isFinish = false;
        // Only the search action is handled. Returning false lets other actions take their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            startSearch();
            isFinish = true;
        }
        return isFinish;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mHistoryListView != null && mHistoryListView.getAdapter() != null){
            String searchStr = (String) mHistoryListView.getAdapter().getItem(position);
            mSearchEdt.setText(searchStr);
            // Unlike Search2Activity, this moves the cursor to the end of the filled-in term.
            Selection.setSelection(mSearchEdt.getText(), mSearchEdt.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mClearBoxBtn != null){
            // The button is shown while the field holds any text.
            if (s != null && s.length() > 0){
                mClearBoxBtn.setVisibility(View.VISIBLE);
            }else{
                mClearBoxBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
