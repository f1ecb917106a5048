/*
 * Lets the user place a decorative pendant over their avatar, preview the result and save it as
 * the new avatar. The avatar comes from a local path, or is first downloaded from its original
 * URL. After that, the pendant catalogue is fetched and shown in a five-column grid whose first
 * entry means no pendant. Choosing a pendant composes it onto the avatar on a worker thread and
 * swaps the preview. Saving either submits the plain avatar, or uploads the raw picture if needed,
 * then the composed preview, and reports both URLs with a pendant description to the account
 * service. The back key asks for confirmation until a save has finished or the user confirms
 * leaving.
 */
package com.iqiyi.pexui.editinfo.pendant;

import com.iqiyi.psdk.base.PassportSdkFacade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import org.velreren.android.video.ui.account.util.PassportHelper;
import com.iqiyi.passportsdk.PassportUserInfo;
import com.iqiyi.passportsdk.download.ImageDownload;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.register.IAuthCallback;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.AvatarUploadThread;
import com.iqiyi.pexui.editinfo.EditInfoPanel;
import com.iqiyi.pexui.editinfo.EditInfoPanel.EditInfoCallback;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.pui.base.AccountBaseUIPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

import psdk.v.PDV;
import psdk.v.PRL;
import com.iqiyi.pui.dialog.PassportDialogs;

/**
 * 头像挂件处理页面
 */
public class PendantHandleUI extends AccountBaseUIPage implements View.OnClickListener, EditInfoCallback,
    PendantItemAdapter.PendantSelectListener {
    /**
     * Local file of the raw avatar. It is replaced by the downloaded file when only a URL is
     * passed in, and by any newly picked picture.
     */
    private String avatarPath;
    /**
     * Server URL of the raw avatar without a pendant. Empty means the raw picture has not been
     * uploaded yet, which decides whether saving must upload it first.
     */
    private String originAvatarUrl;
    /**
     * JSON array of the user's current pendant placements. Its first entry with type 1 supplies
     * the zip URL that marks which catalogue item starts selected.
     */
    private String pendantPosInfo;

    private PDV sourceImage;
    private List<PendantItem> pendantList;
    private PendantItemAdapter pendantAdapter;
    private EditInfoPanel editInfoPanel;
    /**
     * Decoded raw avatar. It is shown when no pendant is chosen, is the base of every composition
     * and is recycled in onDestroy.
     */
    private Bitmap avatarBitmap;
    /**
     * Latest composed avatar-plus-pendant image. The previous one is recycled whenever a new one
     * replaces it.
     */
    private Bitmap resultBitmap;

    /**
     * Set only after a successful save or a confirmed exit; until then onKeyDown intercepts the
     * back key.
     */
    private boolean canExit;

    @Override
    protected int getContentLayoutId() {
        return R.layout.wd;
    }

    @Override
    protected String computeRpage() {
        return "PendantHandleUI";
    }

    @Override
    protected String getRpage() {
        return "psdk_pendant";
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        contentView = root;

        super.onViewCreated(root, savedInstanceState);

        // The arguments arrive as a Bundle. Any other type leaves all three fields null, so
        // neither image source applies and no catalogue is loaded.
        Object transformData = mActivity.getTransformData();
        if (transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            avatarPath = bundle.getString("PSDK_AVATAR_PATH");
            originAvatarUrl = bundle.getString("PSDK_ORIGIN_AVATAR_URL");
            pendantPosInfo = bundle.getString("KEY_USER_PENDANT_POS_INFO");
        }

        sourceImage = contentView.findViewById(R.id.psdk_src_img);
        contentView.findViewById(R.id.phoneTopMyAccountBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.sendBackKey();
            }
        });

        PRL frameLayout = contentView.findViewById(R.id.psdk_fm);
        // Makes the preview frame a square as wide as the screen, so a 1080-pixel-wide display
        // gives a 1080 by 1080 preview.
        int width = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams frameLayoutParams = frameLayout.getLayoutParams();
        frameLayoutParams.width = width;
        frameLayoutParams.height = width;
        frameLayout.setLayoutParams(frameLayoutParams);

        RecyclerView pendantRv = contentView.findViewById(R.id.psdk_pendant_list_rv);
        TextView pendantSaveTv = contentView.findViewById(R.id.psdk_pendent_save_tex);
        TextView picChangeTv = contentView.findViewById(R.id.psdk_pic_change_tv);

        // 初始化编辑资料panel
        initEditInfoPanel(root, savedInstanceState);

        picChangeTv.setOnClickListener(this);
        pendantSaveTv.setEnabled(true);
        pendantSaveTv.setOnClickListener(this);

        // Entry 0 is a placeholder meaning no pendant and is selected by default. Catalogue
        // entries are appended after it, so catalogue index i sits at list position i + 1.
        pendantList = new ArrayList<>();
        // 第一项，不显示挂件
        PendantItem item0 = new PendantItem();
        item0.setSelected(true);
        pendantList.add(item0);
        pendantAdapter = new PendantItemAdapter(mActivity, pendantList, this);
        pendantRv.setLayoutManager(new GridLayoutManager(mActivity, 5));
        pendantRv.setAdapter(pendantAdapter);

        // A local file takes priority over the URL. The catalogue is loaded only once a bitmap
        // exists, because restoring the user's current pendant composes it onto avatarBitmap
        // straight away.
        if (!StringUtils2.isEmpty(avatarPath)) {
            avatarBitmap = BitmapFactory.decodeFile(avatarPath);
            sourceImage.setImageBitmap(avatarBitmap);
            loadPendantList();
        } else if (!StringUtils2.isEmpty(originAvatarUrl)) {
            PassportHelper.downloadImage(mActivity, originAvatarUrl, false, new ImageDownload.Callback() {
                @Override
                public void onSuccess(String imgPath) {
                    // The downloaded file becomes avatarPath, so a later plain save uploads this
                    // local copy.
                    avatarPath = imgPath;
                    avatarBitmap = BitmapFactory.decodeFile(avatarPath);
                    sourceImage.setImageBitmap(avatarBitmap);
                    loadPendantList();
                }

                @Override
                public void onFail(String err) {
                }
            });
        }
    }

    private void initEditInfoPanel(View root, Bundle savedInstanceState) {
        editInfoPanel = new EditInfoPanel(mActivity, this, this, root, savedInstanceState);
    }

    private void loadPendantList() {
        // Returns when the page is no longer added, for instance when the avatar download finishes
        // after the user has left.
        if (!isAdded()) {
            return;
        }

        // A network type code of "-1" counts as offline: a toast is shown and no request is made,
        // so the grid keeps only the no-pendant entry.
        if ("-1".equals(NetworkTypeUtils.getNetworkTypeCode(mActivity))) {
            ToastHelper.showToast(mActivity, mActivity.getString(R.string.an6));
            return;
        }

        mActivity.showLoadingBar(mActivity.getString(R.string.anc), false);
        PassportExtraApi.queryPendantList(new IAuthCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                if (!isAdded()) {
                    return;
                }

                mActivity.dismissLoadingBar();

                // Finds the zip URL of the pendant the user already wears. With pendantPosInfo
                // '[{"type":1,"zip_url":"a.zip"}]', selectedId becomes "a.zip". A malformed string
                // is only logged, and nothing is preselected.
                String selectedId = null;
                if (!StringUtils2.isEmpty(pendantPosInfo)) {
                    try {
                        JSONArray posInfoArray = new JSONArray(pendantPosInfo);
                        for (int index = 0; index < posInfoArray.length(); index++) {
                            JSONObject posInfoJson = posInfoArray.optJSONObject(index);
                            int type = posInfoJson.optInt("type");
                            if (type == 1) {
                                selectedId = posInfoJson.optString("zip_url");
                                break;
                            }
                        }
                    } catch (JSONException ex) {
                        PassportLog.log("PendantHandleUI", ex.getMessage());
                    }
                }

                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(index);
                    if (jsonObj == null) {
                        continue;
                    }

                    PendantItem item = new PendantItem();
                    item.setId(jsonObj.optString("id"));
                    String zipUrl = jsonObj.optString("zip_url");
                    item.setSampleUrl(jsonObj.optString("sample_url"));
                    // For the matching entry, placeholder 0 is deselected and the pendant is
                    // composed onto the preview at once; index + 1 skips the placeholder. The
                    // adapter picks up this selection from the selected flag when rows are bound
                    // after notifyDataSetChanged.
                    if (!StringUtils2.isEmpty(selectedId) && selectedId.equals(zipUrl)) {
                        item.setSelected(true);
                        pendantList.get(0).setSelected(false);
                        onPendantSelected(index + 1, item,
                                pendantAdapter.getPendantPath(zipUrl));
                    }
                    item.setZipUrl(jsonObj.optString("zip_url"));
                    item.setSeq(jsonObj.optInt("seq"));
                    pendantList.add(item);
                }

                // A single full refresh after all entries are appended redraws the grid, including
                // the moved selection.
                pendantAdapter.notifyDataSetChanged();
            }

            // A server failure shows the returned message in a dialog. A network error shows the
            // same offline toast as the pre-check.
            @Override
            public void onFailed(String code, String message) {
                if (!isAdded()) {
                    return;
                }

                mActivity.dismissLoadingBar();
                PassportDialogs.showMessageDialog(mActivity, message, null);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }

                mActivity.dismissLoadingBar();
                ToastHelper.showToast(mActivity, mActivity.getString(R.string.an6));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.psdk_pendent_save_tex) {
            onSaveClicked();
        } else if (id == R.id.psdk_pic_change_tv) {
            openPictureChooser();
        }
    }

    private void openPictureChooser() {
        editInfoPanel.showPictureChooser();
    }

    private void onSaveClicked() {
        // Position 0 means no pendant, so only the raw avatar is submitted. Any other position
        // needs the composed image.
        if (pendantAdapter.getSelectedPosition() == 0) {
            submitAvatar();
        } else {
            uploadPicture();
        }
    }

    private void uploadPicture() {
        showLoading();

        // The composed upload is reported together with the raw picture's URL, so a raw picture
        // without a server URL is uploaded first. Success needs code "A00000" and a non-empty
        // data.picurl. Anything else becomes a "code#msg" string handled as a failure; for
        // example, code P00181 with msg "x" becomes "P00181#x".
        if (StringUtils2.isEmpty(originAvatarUrl)) {
            AvatarUploadThread.postHeadPic(avatarPath, PassportUserInfo.getAuthCookie(), new ICallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    JSONObject data = jsonObject.optJSONObject("data");
                    String picUrl = data == null ? "" : data.optString("picurl");
                    if ("A00000".equals(code) && !StringUtils2.isEmpty(picUrl)) {
                        originAvatarUrl = picUrl;
                        saveComposedImage();
                    } else {
                        onFailed(new StringBuilder(code).append("#").append(msg).toString());
                    }
                }

                @Override
                public void onFailed(Object err) {
                    dismissLoading();
                    showError(err);
                }
            });
        } else {
            saveComposedImage();
        }
    }

    private void saveComposedImage() {
        // Renders what the preview currently shows, normally the composed bitmap, into a temporary
        // file off the UI thread. It then starts the upload back on the UI thread, passing
        // originAvatarUrl, which uploadPicture has filled by then.
        PB.basecore().asyncPost(new Runnable() {
            @Override
            public void run() {
                //将Drawable转化为Bitmap
                Bitmap bitmap = BitmapUtils.drawableToBitmap(sourceImage.getDrawable());
                // 保存图片到SD卡
                final String filePath = EditInfoUtils.obtainImageSavePath(mActivity, "EditPersonalTemp");
                EditInfoUtils.saveBitmap(filePath, bitmap);
                EditInfoUtils.recycleBitmap(bitmap);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadFile(filePath, originAvatarUrl);
                    }
                });
            }
        });
    }

    /**
     * Without a server URL, the local raw file is uploaded and reported with an empty raw URL.
     * With one, nothing is uploaded: the existing URL goes to the panel as the new avatar and the
     * page closes.
     */
    private void submitAvatar() {
        if (StringUtils2.isEmpty(originAvatarUrl)) {
            uploadFile(avatarPath, originAvatarUrl);
        } else {
            // Marks the user info as changed, the same as onUploadSuccess does after an upload.
            LoginFlow.getInstance().setUserInfoChanged(true);
            editInfoPanel.onAvatarUploaded(originAvatarUrl);
            canExit = true;
            mActivity.sendBackKey();
        }
    }

    /**
     * Uploads filePath. If the server answers code "A00000" with a non-empty picurl, that URL goes
     * to modifyUserIcon together with picUrl, the raw avatar URL. Any other answer is turned into
     * a "code#msg" string and routed to onFailed.
     */
    private void uploadFile(String filePath, final String picUrl) {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.as2));

        AvatarUploadThread.postHeadPic(filePath, PassportUserInfo.getAuthCookie(), new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                if ("A00000".equals(code)) {
                    String pendantUrl = jsonObject.optJSONObject("data").optString("picurl");

                    if (!StringUtils2.isEmpty(pendantUrl)) {
                        modifyUserIcon(pendantUrl, picUrl);
                        return;
                    }
                }

                onFailed(new StringBuilder(code).append("#").append(msg).toString());
            }

            @Override
            public void onFailed(Object err) {
                mActivity.dismissLoadingBar();
                showError(err);
            }
        });
    }

    /**
     * Only "code#msg" strings that start with P00181 get a dialog, showing the text after the
     * first '#'; "P00181#limit" shows "limit". Every other failure, including non-string errors,
     * gets the generic toast.
     */
    private void showError(Object err) {
        if (err instanceof String) {
            final String codeMsg = (String) err;
            // 挂件接口错误码
            if (codeMsg.startsWith("P00181")) {
                int spitPos = codeMsg.indexOf("#");
                PassportDialogs.showTipsDialog(mActivity, codeMsg.substring(spitPos + 1), null);
                return;
            }
        }

        ToastHelper.showToast(mActivity, R.string.as1);
    }

    /**
     * A non-empty picUrl means a pendant is being saved, so hasChanged becomes 1 and the pendant
     * description is sent. When picUrl is empty, as when submitAvatar uploads a plain picture,
     * hasChanged stays 0 and the description is empty.
     */
    private void modifyUserIcon(final String iconUrl, final String picUrl) {
        String pendantJsonStr = "";
        int hasChanged = 0;
        if (!StringUtils2.isEmpty(picUrl)) {
            hasChanged = 1;
            pendantJsonStr = buildPendantJson();
        }

        PassportExtraApi.modifyUserIcon(iconUrl, picUrl, pendantJsonStr, hasChanged, new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                onUploadSuccess(iconUrl);
            }

            @Override
            public void onFailed(Object err) {
                if (!isAdded()) {
                    return;
                }

                mActivity.dismissLoadingBar();
                if (err instanceof String) {
                    ToastHelper.showToast(PassportSdkFacade.getAppContext(), (String) err);
                } else {
                    ToastHelper.showToast(PassportSdkFacade.getAppContext(), mActivity.getString(R.string.as1));
                }
            }
        });
    }

    /**
     * Describes the selected pendant as a one-element array holding its id, type "1" and zip URL.
     * Type 1 is also what loadPendantList looks for when restoring a selection. Every placement
     * value is -1, and the single part is named "None".
     */
    private String buildPendantJson() {
        JSONArray pendantJsonArray = new JSONArray();
        JSONObject pendantJsonObj = new JSONObject();
        String id = pendantList.get(pendantAdapter.getSelectedPosition()).getId();
        try {
            pendantJsonObj.put("id", id);
            pendantJsonObj.put("type", "1");
            pendantJsonObj.put("zip_url", pendantList.get(pendantAdapter.getSelectedPosition()).getZipUrl());

            JSONArray partsJsonArray = new JSONArray();
            JSONObject partJsonObj = new JSONObject();
            partJsonObj.put("xRotation", -1);
            partJsonObj.put("yRotation", -1);
            partJsonObj.put("zRotation", -1);
            partJsonObj.put("scale", -1);
            JSONObject posJsonObj = new JSONObject();
            posJsonObj.put("x", -1);
            posJsonObj.put("y", -1);
            partJsonObj.put("position", posJsonObj);
            JSONObject rollJsonObj = new JSONObject();
            rollJsonObj.put("x", -1);
            rollJsonObj.put("y", -1);
            partJsonObj.put("roateCenter", rollJsonObj);

            partJsonObj.put("name", "None");
            partsJsonArray.put(partJsonObj);
            pendantJsonObj.put("parts", partsJsonArray);
        } catch (JSONException ex) {
            PassportLog.log("PendantHandleUI", ex.getMessage());
        }

        pendantJsonArray.put(pendantJsonObj);
        return pendantJsonArray.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press first closes an open picture chooser dialog and does nothing else.
        if (editInfoPanel != null) {
            if (editInfoPanel.chooseDialog != null && editInfoPanel.chooseDialog.isShowing()) {
                editInfoPanel.chooseDialog.dismiss();
                return true;
            }
        }

        // Until a save completes, back asks for confirmation. Confirming sets canExit and re-sends
        // the back key, which this time reaches the superclass.
        if (!canExit) {
            PassportDialogs.showConfirmDialog(mActivity, mActivity.getString(R.string.anq),
                mActivity.getString(R.string.ans),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        canExit = true;
                        mActivity.sendBackKey();
                    }
                }, mActivity.getString(R.string.anr),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        editInfoPanel.saveState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (editInfoPanel != null) {
            editInfoPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (editInfoPanel != null) {
            editInfoPanel.release();
        }

        // Releases the raw avatar and the last composed image.
        EditInfoUtils.recycleBitmap(avatarBitmap);
        EditInfoUtils.recycleBitmap(resultBitmap);
    }

    @Override
    public void onPendantSelected(int pos, PendantItem item, String pendantPath) {
        composePendant(pos, item, pendantPath);
    }

    public void composePendant(final int pos, final PendantItem item, final String pendantPath) {
        // Position 0 simply shows the raw avatar again. The last composed bitmap stays in
        // resultBitmap until it is replaced or the page is destroyed.
        if (pos == 0) {
            // 选第一项取消挂件
            sourceImage.setImageBitmap(avatarBitmap);
            return;
        }

        // The loading bar covers the composition and is dismissed on the UI thread either way. A
        // null result leaves the preview unchanged.
        mActivity.showLoginLoadingBar(null);
        ImageComposer.execute(new Runnable() {
            @Override
            public void run() {
                // The previous composed bitmap is recycled on the UI thread once the preview shows the new one.
                final Bitmap composed = ImageComposer.compose(avatarBitmap, pendantPath);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoadingBar();
                        if (composed != null) {
                            Bitmap previous = resultBitmap;
                            resultBitmap = composed;
                            sourceImage.setImageBitmap(resultBitmap);
                            EditInfoUtils.recycleBitmap(previous);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showLoading() {
        mActivity.showLoginLoadingBar(getString(R.string.as2));
    }

    @Override
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    /**
     * Reached from modifyUserIcon once the server accepts the new icon. pictureUrl is the URL of
     * the uploaded picture, either composed or plain.
     */
    @Override
    public void onUploadSuccess(String pictureUrl) {
        if (!isAdded()) {
            return;
        }

        mActivity.dismissLoadingBar();
        ToastHelper.showToast(PassportSdkFacade.getAppContext(), mActivity.getString(R.string.as3));
        LoginFlow.getInstance().setUserInfoChanged(true);

        editInfoPanel.onAvatarUploaded(pictureUrl);
        canExit = true;
        mActivity.sendBackKey();
    }

    @Override
    public void onPictureSelected(String pictureFilePath) {
        // A newly picked picture has no server URL yet, so originAvatarUrl is cleared, which makes
        // the next save upload it. Reselecting entry 0 through the adapter moves the highlight
        // and, through onPendantSelected, shows the new raw avatar.
        avatarPath = pictureFilePath;
        originAvatarUrl = "";
        avatarBitmap = BitmapFactory.decodeFile(avatarPath);
        sourceImage.setImageBitmap(avatarBitmap);
        PendantItem item0 = pendantList.get(0);
        pendantAdapter.selectPendant(0, item0);
    }

    @Override
    public void onUploadError(String pictureUrl) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {

    }
}
