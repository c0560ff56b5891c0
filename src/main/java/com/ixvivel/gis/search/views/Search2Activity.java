/*
 * Second search screen, for one type of resource picked on the first screen. It reads the type and
 * any prefilled key from the launching intent, shows the matching hint, and hands the type to
 * SearchPresenter so each request carries that type's filters. The keyboard's search action, or a
 * tap on the tip image, starts a search behind a waiting dialog. The presenter then calls back
 * goToGisHome, tipSearchNull or tipSearchFail. Found points, the key and the type go back to the
 * caller as the activity result before the screen finishes.
 */
package com.ixvivel.gis.search.views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.gis.R;
import com.ixvivel.gis.bean.GisConstants;
import com.ixvivel.gis.bean.PointItem;
import com.ixvivel.gis.search.model.EnumSearchType;
import com.ixvivel.gis.search.presenter.SearchPresenter;
import com.ixvivel.gis.search.views.intrf.ISearchView;
import com.ixvivel.gis.views.GisWaitingDialog;

import java.io.Serializable;
import java.util.List;

public class Search2Activity extends AppCompatActivity implements View.OnClickListener,ISearchView, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher {
    private TextView mCancelTxt;
    private EditText mSearchEditText;
    private ListView mHistoryListView;
    private Dialog mWaitingDialog;
    private ImageView mSearchFailImg;
    private TextView mSearchFailTxt;
    private ImageButton mClearBoxBtn;

    /**
     * Created in init before setUpViews runs, because setUpViews reads its history adapter.
     */
    private SearchPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        init();
        setUpViews();
    }

    private void init(){
        mPresenter = new SearchPresenter(this,this);
    }

    private void setUpViews(){
        // Built once here and reused by every search. startSearch shows it, and whichever callback
        // answers dismisses it.
        mWaitingDialog = GisWaitingDialog.createWaitingDialog(this, getResources().getString(R.string.gis_searching));
        mCancelTxt = (TextView) findViewById(R.id.searchCancelBtn2);
        mCancelTxt.setOnClickListener(this);

        mSearchEditText = (EditText) findViewById(R.id.searchEdt2);
        mSearchEditText.setOnEditorActionListener(this);
        mSearchEditText.addTextChangedListener(this);
        mSearchEditText.requestFocus();

        mHistoryListView = (ListView) findViewById(R.id.searchHistoryListview2);
        mHistoryListView.setAdapter(mPresenter.getHistoryAdapter());
        View view = LayoutInflater.from(this).inflate(R.layout.gis_search_clear_layout,null);
        // The footer holds the clear-history text, and that text's own click listener leads to
        // onClick.
        mHistoryListView.addFooterView(view);
        view.findViewById(R.id.search_clear_txt).setOnClickListener(this);
        mHistoryListView.setOnItemClickListener(this);

        mSearchFailImg = (ImageView) findViewById(R.id.gis_search_fail_tip_img);
        mSearchFailImg.setOnClickListener(this);
        mSearchFailTxt = (TextView) findViewById(R.id.gis_search_fail_tip_txt);

        Intent intent = getIntent();
        // Null when the extra is missing. It still replaces the presenter's ALL default below, and
        // no hint is set.
        EnumSearchType enumSearchType = (EnumSearchType) intent.getSerializableExtra("EnumSearchType");
        String key = intent.getStringExtra("SearchKey");

        if (enumSearchType == EnumSearchType.BOX){
            mSearchEditText.setHint(R.string.box);
        }else if (enumSearchType == EnumSearchType.BALL){
            mSearchEditText.setHint(R.string.ball);
        }else if (enumSearchType == EnumSearchType.PHONE){
            mSearchEditText.setHint(R.string.phone);
        }else if (enumSearchType == EnumSearchType.CAR){
            mSearchEditText.setHint(R.string.car);
        }

        if (!TextUtils.isEmpty(key)){
            // onTextChanged fires here while mClearBoxBtn is not yet assigned, so its null check
            // skips the clear button.
            mSearchEditText.setText(key);
        }

        if (mPresenter != null){
            mPresenter.setSearchType(enumSearchType);
        }

        mClearBoxBtn = (ImageButton) findViewById(R.id.search_clear_btn2);
        mClearBoxBtn.setOnClickListener(this);
    }

    /**
     * Hides any earlier empty or failed tip before the new request, so only the latest outcome
     * shows.
     */
    private void startSearch(){
        mSearchFailImg.setVisibility(View.INVISIBLE);
        mSearchFailTxt.setVisibility(View.INVISIBLE);
        if (mWaitingDialog != null){
            mWaitingDialog.show();
        }

        if (mPresenter != null){
            mPresenter.startSearch(mSearchEditText.getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without setting a result. Tapping the tip image retries the search with
        // the current text.
        if (v.getId() == R.id.searchCancelBtn2){
            finish();
        }else if (v.getId() == R.id.search_clear_txt){
            clearHistory();
        }else if (v.getId() == R.id.gis_search_fail_tip_img){
            startSearch();
        }else if (v.getId() == R.id.search_clear_btn2){
            // Clearing the text also fires onTextChanged, which hides the button again.
            mClearBoxBtn.setVisibility(View.INVISIBLE);
            mSearchEditText.setText("");
        }
    }

    private void clearHistory(){
        if (mPresenter != null){
            mPresenter.clearHistory();
        }
    }

    /**
     * The caller reads these bundle keys: the points, the key as typed, and the type. The list is
     * cast to Serializable, so a list class that does not implement it throws ClassCastException
     * here.
     */
    public void goToGisHome(List<PointItem> pointItems){
        if (mWaitingDialog != null){
            mWaitingDialog.dismiss();
        }
        if (pointItems != null){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("GIS_SEARCH_TO_HOME_DATA_TAG", (Serializable) pointItems);
            bundle.putString("GIS_SEARCH_KEY",mSearchEditText.getText().toString());
            bundle.putSerializable("GIS_SEARCH_TYPE",mPresenter.getSearchType());
            intent.putExtras(bundle);
            // SearchActivity's onActivityResult passes this result code and intent on to its own
            // caller.
            setResult(GisConstants.GIS_HOME_TO_SEARCH_TAG,intent);

            finish();
        }
    }

    public void tipSearchFail(){
        // View changes are posted to the UI thread, because the search was started on a
        // GisThreadPool thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaitingDialog != null){
                    mWaitingDialog.dismiss();
                }

                // The failure tip shows both the image and the text. The image is clickable and
                // retries the search.
                mSearchFailImg.setImageResource(R.mipmap.gis_search_fail_tip);
                mSearchFailTxt.setText(getResources().getString(R.string.gis_search_fail));

                mSearchFailTxt.setVisibility(View.VISIBLE);
                mSearchFailImg.setVisibility(View.VISIBLE);
            }
        });
    }

    public void tipSearchNull(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWaitingDialog != null){
                    mWaitingDialog.dismiss();
                }
                // Uses the same tip views as the failure case, with the no-result image and text.
                mSearchFailImg.setImageResource(R.mipmap.gis_search_no_info);
                mSearchFailTxt.setText(getResources().getString(R.string.gis_search_result_null));

                mSearchFailTxt.setVisibility(View.VISIBLE);
                mSearchFailImg.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isFinish = false;
        // Only the search action starts a search and returns true. Other actions return false, so
        // their default handling goes ahead.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            startSearch();
            isFinish = true;
        }
        return isFinish;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mHistoryListView != null && mHistoryListView.getAdapter() != null){
            // Fills the field with the chosen term without starting a search.
            String searchStr = (String) mHistoryListView.getAdapter().getItem(position);
            mSearchEditText.setText(searchStr);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mClearBoxBtn != null){
            // count is the number of characters inserted by this edit, not the total length. Any
            // edit leaves the button visible while text remains, since the check uses the total length.
            if (s.length() > 0){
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
