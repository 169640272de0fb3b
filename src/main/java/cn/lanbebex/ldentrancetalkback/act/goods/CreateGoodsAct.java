/*
 * Screen for publishing a new promotional item. The user picks a delivery mode and a cropped main
 * image, fills in name, quantity, special price and original price, and adds category tags or, in
 * one mode, exchange rules. Text watchers and mode clicks all call updateCommitBtn, which only
 * swaps the submit button's background; the real checks happen in commitAction. Creation limits
 * are fetched on start and cached in createProdOptionsResp, which commitAction needs before it
 * will validate anything. On submit the image is uploaded to OSS on a pool thread, then upload
 * sends the form to the server on the main thread, and isUploading blocks repeated submits while
 * either step runs.
 */
package cn.lanbebex.ldentrancetalkback.act.goods;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbebex.ldentrancetalkback.R;
import cn.lanbebex.ldentrancetalkback.act.BaseAct;
import cn.lanbebex.ldentrancetalkback.act.chat.mssagefunc.tw.newTw.NewCreateTwAct;
import cn.lanbebex.ldentrancetalkback.act.clip.HeaderCropImageAct;
import cn.lanbebex.ldentrancetalkback.act.goods.utils.GoodsUtils;
import cn.lanbebex.ldentrancetalkback.act.publicfunc.listener.ActionCallbackListener;
import cn.lanbebex.ldentrancetalkback.model.CreateProdOptionsResp;
import cn.lanbebex.ldentrancetalkback.model.DataGson;
import cn.lanbebex.ldentrancetalkback.model.pay.Payment;
import cn.lanbebex.ldentrancetalkback.utils.DialogUtils;
import cn.lanbebex.ldentrancetalkback.utils.HttpUtil;
import cn.lanbebex.ldentrancetalkback.utils.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the views registered in initView, dispatching on view id in
 * onClick.
 */
public class CreateGoodsAct extends BaseAct implements View.OnClickListener{
    private LayoutInflater mInflater;
    @BindView(R.id.iv_left) ImageView iv_left;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.ll_express) LinearLayout ll_express;
    @BindView(R.id.ll_un_express) LinearLayout ll_un_express;
    @BindView(R.id.iv_img) ImageView iv_img;
    @BindView(R.id.iv_express) ImageView iv_express;
    @BindView(R.id.iv_un_express) ImageView iv_un_express;
    @BindView(R.id.ll_type_list) LinearLayout ll_type_list;
    /**
     * User-added category names in display order; fillTypeView rebuilds the row views from it and
     * upload serialises it as the store value.
     */
    private List<String> typeList = new ArrayList<>();
    @BindView(R.id.ll_type) LinearLayout ll_type;
    @BindView(R.id.et_nm) EditText et_nm;
    @BindView(R.id.et_count_id) EditText et_count_id;
    @BindView(R.id.et_amount_id) EditText et_amount_id;
    @BindView(R.id.et_o_id) EditText et_o_id;
    @BindView(R.id.tv_amt) TextView tv_amt;
    @BindView(R.id.fl_type) FrameLayout fl_type;
    @BindView(R.id.tv_summit) TextView tv_summit;


    @BindView(R.id.ll_rule) LinearLayout ll_rule;
    @BindView(R.id.et_rule) EditText et_rule;

    /**
     * Taken from the launching intent's "from" extra; when it equals "ct", the success dialog
     * opens NewCreateTwAct instead of finishing this screen.
     */
    private String from;

    /**
     * Path of the cropped image returned by the crop screen; while empty it keeps the submit
     * button dim and makes commitAction refuse to submit.
     */
    private String picPath;
    /**
     * Delivery mode: 0 means none chosen (set in initView), 1 is set by tapping ll_un_express and
     * requires exchange rules, 2 is set by tapping ll_express and shows the category area.
     */
    private int chooseTp;
    /**
     * Request code for the crop screen, matched in onActivityResult.
     */
    private static final int PHOTO_CROP_IMAGE        = 3022;

    /**
     * Request code for the Matisse picker, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * Set just before commitAction runs and cleared when validation fails, the image upload
     * throws, or the save callback returns, so only one submission is in flight.
     */
    private boolean isUploading;

    /**
     * Counts extra option fetches triggered from commitAction; once it reaches 3, a further submit
     * without options shows a dialog that closes the screen.
     */
    private int loadCnt;
    /**
     * Server limits read through getMaxStore and getMaxAmt, parsed as doubles in commitAction;
     * stays null until getCreateProdOptions succeeds.
     */
    private CreateProdOptionsResp createProdOptionsResp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_ct);
        // Binding must happen before initView, because initView attaches watchers and listeners to
        // the bound views.
        ButterKnife.bind(this, this);
        initView();
    }

    public void initView(){
        super.initView("发布新的促销品", tv_title, iv_left, null,this,null);

        from = getIntent().getStringExtra("from");
        chooseTp = 0;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mInflater = LayoutInflater.from(mContext);

        //输入监听
        et_nm.addTextChangedListener(nmWatcher);
        et_count_id.addTextChangedListener(cntWatcher);
        et_amount_id.addTextChangedListener(amtWatcher);
        et_o_id.addTextChangedListener(oamtWatcher);
        et_rule.addTextChangedListener(ruleWatcher);

        //点击
        ll_express.setOnClickListener(this);
        ll_un_express.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        fl_type.setOnClickListener(this);
        tv_summit.setOnClickListener(this);

        // The options arrive asynchronously; if the user submits before they do, commitAction
        // fetches again instead of validating.
        getCreateProdOptions();
    }

    /**
     * On success the response is cached on the activity; a failure is ignored, leaving the field
     * null so commitAction can retry the fetch.
     */
    private void getCreateProdOptions(){
        GoodsUtils.getCreateProdOptions(mContext, new ActionCallbackListener<CreateProdOptionsResp>() {
            @Override
            public void onSuccess(CreateProdOptionsResp createProdOptionsResp) {
                CreateGoodsAct.this.createProdOptionsResp = createProdOptionsResp;
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    /**
     * Shows amount times count when both fields hold positive numbers and hides the label
     * otherwise; for example amount 2.5 and count 4 give res 10.0, formatted with the pattern
     * "0.00". The submit button is refreshed either way, since the count and amount watchers call
     * only this method.
     */
    private void calAmtAver(String amtStr, String cntStr){
        // The emptiness checks come first and short-circuit, so parseDouble is never called on an
        // empty field.
        if(!StringUtils.isEmpty(amtStr) && !StringUtils.isEmpty(cntStr)
                && Double.parseDouble(amtStr) > 0 && Double.parseDouble(cntStr) > 0){
            tv_amt.setVisibility(View.VISIBLE);
            double amt = Double.parseDouble(amtStr);
            double cnt = Double.parseDouble(cntStr);
            double res = amt*cnt;
            String str =StringUtils.gNumPatt(res, "0.00");
            tv_amt.setText("总金额为"+str+"元");
        }else{
            tv_amt.setVisibility(View.GONE);
        }
        updateCommitBtn();
    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_img:
                doPickPhoto();
                break;
            case R.id.ll_un_express:
                // Mode 1 hides the category section and shows the rule input, whose text
                // updateCommitBtn and commitAction then require.
                chooseTp = 1;
                iv_un_express.setImageDrawable(getResources().getDrawable(R.drawable.icon_goods_choose));
                iv_express.setImageDrawable(getResources().getDrawable(R.drawable.icon_goods_un_choose));
                ll_type.setVisibility(View.GONE);
                ll_rule.setVisibility(View.VISIBLE);//显示兑换规则输入
                updateCommitBtn();
                break;
            case R.id.ll_express:
                // Mode 2 shows the category section and hides the rule input; rule text is then
                // checked by neither updateCommitBtn nor commitAction.
                chooseTp = 2;
                iv_express.setImageDrawable(getResources().getDrawable(R.drawable.icon_goods_choose));
                iv_un_express.setImageDrawable(getResources().getDrawable(R.drawable.icon_goods_un_choose));
                ll_type.setVisibility(View.VISIBLE);
                ll_rule.setVisibility(View.GONE);//不显示兑换规则输入
                updateCommitBtn();
                break;
            case R.id.fl_type://添加分类view
                // The dialog is given a 15-character limit, and whatever it returns goes through
                // addType.
                GoodsUtils.showInputDialog(mContext, "填写促销品分类（限15个字）", null, 15, "填写促销品分类名称仅限15个字", new ActionCallbackListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        addType(s);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {

                    }
                });
                break;
            case R.id.tv_summit:
                // The flag is raised before commitAction so further taps are ignored until a
                // validation failure, upload failure or save result clears it.
                if (!isUploading) {
                    isUploading = true;
                    commitAction();
                }
                break;
        }

    }


    //添加自定义分类方法
    private void addType(String type){
        // An empty name is rejected with a message and nothing is added.
        if(StringUtils.isEmpty(type)){
            DialogUtils.showMessage(mContext, "请填写促销品分类");
            return;
        }
        // Over-long names are cut to their first 15 characters and still added, with a notice; a
        // 20-character name keeps characters 0 to 14.
        if(!StringUtils.isEmpty(type) && type.length() > 15){
            try {
                type = type.substring(0, 15);
            }catch (Exception e){

            }
            DialogUtils.showMessage(mContext, "填写促销品分类名称仅限15个字");
        }

        // Duplicates are not checked, so adding the same name twice gives two rows.
        typeList.add(type);
        ll_type_list.setVisibility(View.VISIBLE);
        fillTypeView();
    }

    /**
     * Rebuilds every row from typeList and then refreshes the submit button; an empty list hides
     * the container instead.
     */
    private void fillTypeView(){
        if(typeList.size() > 0){
            // Old rows are cleared first so each rebuild does not stack on the previous one.
            ll_type_list.removeAllViews();
            for(int i = 0; i < typeList.size(); i++){
                String s = typeList.get(i);
                if(s == null){
                    return;
                }
                View view = mInflater.inflate(R.layout.list_item_goods_type, null);
                TextView tv_nm = (TextView) view.findViewById(R.id.tv_nm);
                ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
                tv_nm.setText(s);
                // The tag holds the row's current index as a string; since each removal triggers a
                // full rebuild, the tags are renumbered after every change.
                iv_cancel.setTag(i+"");
                iv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String pos = (String) view.getTag();
                        // parseInt yields an int, so remove(int) drops by position rather than by
                        // value; tag "1" removes the second name.
                        typeList.remove(Integer.parseInt(pos));
                        fillTypeView();
                    }
                });
                ll_type_list.addView(view);
            }
        }else{
            ll_type_list.setVisibility(View.GONE);
        }
        updateCommitBtn();
    }


    //检测按钮是否可以亮起
    private void updateCommitBtn(){
        if(chooseTp > 0 && !StringUtils.isEmpty(picPath)
                && et_nm.getText().length() > 0
                && et_count_id.getText().length() > 0
                && et_amount_id.getText().length() > 0
                && et_o_id.getText().length() > 0){
            // Mode 1 also needs rule text before the button turns bright; mode 2 does not.
            if (chooseTp == 1) {
                if (et_rule.getText().length() > 0) {
                    tv_summit.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg_a));
                } else {
                    tv_summit.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg));
                }
            } else {
                tv_summit.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg_a));
            }

        }else{
            tv_summit.setBackground(mContext.getResources().getDrawable(R.drawable.bc_tw_summit_bg));
        }
    }

    //选择图片
    private void doPickPhoto(){
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // RxPermissions emits true here only when every requested permission is
                        // granted; any denial shows the failure message instead.
                        if(aBoolean){
                            StringUtils.createPhotoDir();
                            Matisse.from(CreateGoodsAct.this)
                                    .choose(MimeType.ofImage())
                                    .theme(R.style.Matisse_Dracula)
                                    .showSingleMediaType(true)
                                    .countable(false)
                                    .capture(false)
                                    .captureStrategy( new CaptureStrategy(true,"cn.lanbebex.ldentrancetalkback.fileprovider","photo"))
                                    .maxSelectable(1)
                                    .gridExpectedSize( getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                    .thumbnailScale(1f)
                                    .setOnSelectedListener(new OnSelectedListener() {
                                        @Override
                                        public void onSelected(
                                                @NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                                            // The selection and check listeners only log; the
                                            // chosen path is taken from the activity result
                                            // instead.
                                            Log.e("onSelected", "onSelected: pathList=" + pathList);
                                        }
                                    })
                                    .originalEnable(false)
                                    .maxOriginalSize(1)
                                    .autoHideToolbarOnSingleTap(true)
                                    .setOnCheckedListener(new OnCheckedListener() {
                                        @Override
                                        public void onCheck(boolean isChecked) {
                                            Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                                        }
                                    })
                                    .forResult(REQUEST_CODE_CHOOSE);
                        }else{
                            DialogUtils.showMessage(mContext, "获取失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //Activity回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or crop returns here, so picPath keeps its previous value.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                // The picked file goes to the crop screen first; the preview and picPath are set
                // only when the crop result arrives.
                List<String> paths = Matisse.obtainPathResult(data);
                if(paths != null && paths.size() > 0){
                    try {
                        doCropPhoto(new File(paths.get(0)));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            case PHOTO_CROP_IMAGE://裁切结果处理
                // picPath takes the crop result even when it is null, so a failed crop also clears
                // the earlier choice as far as commitAction is concerned.
                String result = data.getStringExtra("result");
                picPath = result;
                if (result != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4; //width，hight设为原来的四分一（该参数请使用2的整数倍,这也减小了bitmap的内存）
                    // The reduced bitmap is only for the preview; the full file at picPath is what
                    // commitAction uploads.
                    Bitmap bitmap = BitmapFactory.decodeFile(result, options);
                    iv_img.setImageBitmap(bitmap);
                    updateCommitBtn();
                } else {
                    DialogUtils.showMessage(mContext, "剪切图片出现错误");
                }
                break;
        }
    }


    //进行裁切
    private void doCropPhoto(File f) {
        // Passes the source path as the "picPath" extra; the cropped file's path is read back from
        // the "result" extra in onActivityResult.
        Intent it = new Intent(mContext, HeaderCropImageAct.class);
        it.putExtra("picPath", f.getPath());
        startActivityForResult(it, PHOTO_CROP_IMAGE);
    }

    //提交
    private void commitAction(){
        if(createProdOptionsResp == null){
            // The first three submits without options each trigger another fetch and return; the
            // fourth shows the dialog that finishes the screen.
            if(loadCnt < 3){
                loadCnt++;
                getCreateProdOptions();
            }else{
                DialogUtils.showConfirmDialog(mContext, "发布失败，请退出该页面重新进入", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }, null);
            }
            isUploading = false;
            return;
        }
        if(chooseTp == 0){
            isUploading = false;
            DialogUtils.showMessage(mContext, "请选择促销品派发方式");
            return;
        }
        if(StringUtils.isEmpty(picPath)){
            isUploading = false;
            DialogUtils.showMessage(mContext, "请上传促销品主图");
            return;
        }
        if(et_nm.getText().length() == 0){
            isUploading = false;
            DialogUtils.showMessage(mContext, "请填写促销品名");
            return;
        }
        // The name limit counts characters of the field text, so 31 characters are refused.
        if (et_nm.getText().length() > 30) {
            isUploading = false;
            DialogUtils.showMessage(mContext, "促销品名不能超过30个字");
            return;
        }
        if(et_count_id.getText().length() == 0){
            isUploading = false;
            DialogUtils.showMessage(mContext, "请填写促销品的限量");
            return;
        }
        // Parsed as a double, so both "0" and "0.0" count as zero.
        if(Double.parseDouble(et_count_id.getText().toString()) == 0){
            isUploading = false;
            DialogUtils.showMessage(mContext, "促销品的限量不能为0");
            return;
        }
        // Quantity is compared as a double against the server maximum; with getMaxStore returning
        // "100", 150 is refused and 100 passes.
        if (Double.parseDouble(et_count_id.getText().toString()) > Double.parseDouble(createProdOptionsResp.getMaxStore())) {
            isUploading = false;
            DialogUtils.showMessage(mContext, "你输入的限量大于"+createProdOptionsResp.getMaxStore()+"，超过了你的权限，请联系客服！");
            return;
        }
        if(et_amount_id.getText().length() == 0){
            isUploading = false;
            DialogUtils.showMessage(mContext, "请填写促销品的特价");
            return;
        }
        if(Double.parseDouble(et_amount_id.getText().toString()) == 0){
            isUploading = false;
            DialogUtils.showMessage(mContext, "促销品的特价不能为0");
            return;
        }
        // The special price is compared the same way against getMaxAmt.
        if (Double.parseDouble(et_amount_id.getText().toString()) > Double.parseDouble(createProdOptionsResp.getMaxAmt())) {
            isUploading = false;
            DialogUtils.showMessage(mContext, "你输入的特价大于"+createProdOptionsResp.getMaxAmt()+"，超过了你的权限，请联系客服！");
            return;
        }
        if(et_o_id.getText().length() == 0){
            isUploading = false;
            DialogUtils.showMessage(mContext, "请填写促销品的原价");
            return;
        }
        if(Double.parseDouble(et_o_id.getText().toString()) == 0){
            isUploading = false;
            DialogUtils.showMessage(mContext, "促销品的原价不能为0");
            return;
        }
        // Equal prices pass; only an original price below the special price is refused, such as
        // original 8 with special 10.
        if (Double.parseDouble(et_o_id.getText().toString()) < Double.parseDouble(et_amount_id.getText().toString())) {
            isUploading = false;
            DialogUtils.showMessage(mContext, "促销品特价不能大于原价");
            return;
        }
        // Rules are required, and capped at 1000 characters, only in mode 1.
        if (chooseTp == 1 && et_rule.getText().toString().length() == 0) {
            isUploading = false;
            DialogUtils.showMessage(mContext, "请输入促销品的兑换规则");
            return;
        }
        if (chooseTp == 1 && et_rule.getText().toString().length() > 1000) {
            isUploading = false;
            DialogUtils.showMessage(mContext, "输入促销品兑换规则不能超过1000个字");
            return;
        }


        //发布提交
        DialogUtils.showProgress("",mContext,"",false);
        String filename = null;
        //将主图上传到阿里云OSS
        File file = new File(picPath);
        // The generated name serves both as the OSS object key and as the value sent to the
        // server, copied into a final local so the inner classes can use it.
        filename = StringUtils.getPhotoFileName();
        final String key = filename;
        final PutObjectRequest put = new PutObjectRequest(
                mContext.getString(R.string.oss_bucket_name), filename, file.getAbsolutePath());
        HttpUtil.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking call, so it runs on the pool thread. The record is saved, on the
                    // main thread, only when the image upload returns without an exception.
                    mApp.oss.putObject(put);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            upload(key);
                        }
                    });
                } catch (ClientException | ServiceException e) {
                    // An upload failure ends the attempt without calling upload: the progress
                    // dialog closes and submit is re-enabled, with no message shown.
                    DialogUtils.disProgress("");
                    isUploading = false;
                }
            }
        });
    }

    /**
     * Saves the product with the uploaded image's key. All fields are read now, after the upload,
     * so edits made while the image was uploading are included.
     */
    private void upload(String filename){
        //提交数据
        String htp = "R";
        // The mode is sent as "S" for mode 2 and "R" otherwise.
        if(chooseTp == 2){
            htp = "S";
        }
        String nm = et_nm.getText().toString();
        String cnt = et_count_id.getText().toString();
        String aamt = et_amount_id.getText().toString();
        String origin = et_o_id.getText().toString();
        // The rule text is sent in both modes, even though only mode 1 shows and checks it.
        String rule = et_rule.getText().toString();
        // The category names are sent as a single JSON string produced by DataGson.
        String store = DataGson.getInstance().toJson(typeList);
        GoodsUtils.saveGoods(mContext, filename, nm, cnt, aamt, htp, store, origin, rule, new ActionCallbackListener<Payment>() {
            @Override
            public void onSuccess(Payment data) {
                // On success the flag and progress are cleared and a reload action is broadcast
                // locally for any receiver registered for it.
                isUploading = false;
                DialogUtils.disProgress("");
                Intent intent = new Intent("cn.lanbebex.ldentrancetalkback.action.ACTION_REOLOAD_PROD");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                DialogUtils.showConfirmDialog(mContext, "促销品提交成功，请等待审核", true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.myDialog.dismiss();
                        // When opened with "ct", NewCreateTwAct is started in a new task and this
                        // screen is not finished; any other value just finishes it.
                        if("ct".equals(from)){
                            Intent intent1 = new Intent(mContext, NewCreateTwAct.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                        }else{
                            finish();
                        }
                    }
                }, null);

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // A save failure closes the progress dialog and re-enables submit; this callback
                // shows no message.
                DialogUtils.disProgress("");
                isUploading = false;
            }
        });
    }


    //输入监听
    private TextWatcher nmWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateCommitBtn();
        }
    };

    private TextWatcher cntWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both fields are read rather than only the edited one, because the total needs both
            // values.
            String cntStr = et_count_id.getText().toString();
            String amtStr = et_amount_id.getText().toString();
            calAmtAver(amtStr, cntStr);
        }
    };

    private TextWatcher amtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String cntStr = et_count_id.getText().toString();
            String amtStr = et_amount_id.getText().toString();
            calAmtAver(amtStr, cntStr);
        }
    };

    private TextWatcher oamtWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateCommitBtn();
        }
    };

    private TextWatcher ruleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateCommitBtn();
        }
    };
}
