/*
 * Lets the user pick or shoot a photo, edit a message and choose tags. It then either uploads an
 * image tag for a member or hands the edited data back to the caller. The extras fill vipId,
 * imageTagJson, imageInfoJson, noRequest and position before setupViews runs, and noRequest
 * chooses between local data and a remote tag. submit needs imagePath, then either returns an
 * ImageInfo result or calls addTag or updateTag, whose success returns the server's first tag.
 * Images are copied into the cache directory, and the copies listed in tempImagePaths are deleted
 * in finish when noRequest is false.
 */
package com.cjj.facepass.feature.vip.vip;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.base.FPSelectDialog_;
import com.cjj.facepass.control.FPProgressImageView;
import com.cjj.facepass.control.SpaceItemDecoration;
import com.cjj.facepass.control.ToastDialog;
import com.cjj.facepass.feature.vip.bean.FPImageTagInfo;
import com.cjj.facepass.feature.vip.bean.FPNewTagData;
import com.cjj.facepass.feature.vip.bean.FPVipImageTagData1;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.util.DateUtils;
import com.cjj.facepass.util.DensityUtil;
import com.d.a.b.d_2;
import com.dalbeto.algorithm.JKFile;
import com.dalbeto.algorithm.JKPicture;
import com.dalbeto.callback.JKImageViewListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.UploadCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.thread.AsyncWaiter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:上传图片标签的Activity
 */
public class FPImageTagActivity extends FPBaseActivity
{
    /**
     * The view fields are assigned by the subclass once the layout is set; they are null before
     * that.
     */
    TextView titleText;
    TextView submitText;
    TextView messageText;
    FPProgressImageView addImageView;
    RecyclerView tagList;

    String vipId;//会员ID
    String imageTagJson;//标签数据
    String imageInfoJson;//上传图片信息数据
    boolean noRequest = false;//是否不执行网络请求，true的话则是把修改的数据通过ActivityForResult回传，false则直接网络请求
    /**
     * With -1, submit adds no Position extra to the result.
     */
    int position = -1;//列表中的索引，刷新用的

    /**
     * Matches case 1 in the subclass's onActivityResult, which sends the select dialog's result to
     * handleDialogResult.
     */
    private final int pickRequestCode = 1;

    /**
     * Stays null until a photo is chosen or an existing image is loaded; submit refuses to go on
     * while it is null.
     */
    private String imagePath = null;//图片路径
    /**
     * Cache copies made for this screen; finish deletes them only when noRequest is false.
     */
    private List<String> tempImagePaths = new ArrayList<String>();

    /**
     * Non-null only when imageTagJson parsed; submit then updates this tag by its tagId instead of
     * adding a new one.
     */
    private FPVipImageTagData1 imageTagData = null;//图片标签数据
    private FPImageTagInfo imageTagInfo = null;//上传完了的图片信息数据

    private TagListAdapter tagAdapter = null;
    /**
     * The same list is given to TagListAdapter, sent with uploads and put into local results;
     * loadTags refills it in place before notifying the adapter.
     */
    private ArrayList<FPNewTagData> newTags = new ArrayList<FPNewTagData>();


    /**
     * 功能描述:新建标签
     */
    private void addTag(final String message, String imagePath)
    {
        // The dialog cannot be dismissed by the user; the failure path and both success branches
        // hide it.
        showLoadingNotCancelable("正在添加图片标签。。");
        ApiRequestFactory.buildAddTagUpload(new UploadCallback()
        {
            @Override
            public void onFailure(int errcode)
            {
                // Codes 0 and -5 close the dialog with no message; any other code also shows a
                // network error toast.
                if (errcode != 0 && errcode!=-5)
                {
                    ToastUtils2.showToast("网络异常", 1);
                }
                hideLoading();
            }

            @Override
            public void onProgress(int current, int total)
            {
                // Whole-number percent, e.g. current 512 of total 2048 gives 512 * 100 / 2048 =
                // 25.
                int dic = current * 100 / total;
                if (addImageView != null)
                {
                    addImageView.setProgress(dic);
                }
            }

            @Override
            public void onSuccess(Map<String, String> headers, String result, byte[] rb)
            {
                Log.i("TAG", "ReciveOK");

                ArrayList<FPVipImageTagData1> tagDatas = new ArrayList<FPVipImageTagData1>();
                // An empty string from the parser counts as success; any other text is shown to
                // the user as the error.
                String err = ResponseParser.parseVipImageTag(result, tagDatas);
                if (err.equals(""))
                {
                    hideLoading();
                    //返回添加成功的标签数据
                    ToastUtils2.showToast("添加成功", 1);
                    // If the server sends back no tag, the screen stays open after the success
                    // toast and sets no result.
                    if (tagDatas.size() > 0)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("ImageTag", JsonUtil.toJson(tagDatas.get(0)));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else
                {
                    hideLoading();
                    ToastUtils2.showToast(err, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), vipId, message, imagePath, newTags);
    }


    /**
     * 功能描述:修改标签
     */
    private void updateTag(String tagId, final String message, String imagePath)
    {
        // Same flow as addTag, but it sends tagId instead of vipId and sets an extra ModifyImage
        // flag on success.
        showLoadingNotCancelable("正在修改图片标签。。");
        ApiRequestFactory.buildUpdateTagUpload(new UploadCallback()
        {
            @Override
            public void onFailure(int errcode)
            {
                if (errcode != 0 && errcode!=-5)
                {
                    ToastUtils2.showToast("网络异常", 1);
                }
                hideLoading();
            }

            @Override
            public void onProgress(int current, int total)
            {
                int dic = current * 100 / total;
                if (addImageView != null)
                {
                    addImageView.setProgress(dic);
                }
            }

            @Override
            public void onSuccess(Map<String, String> headers, String result, byte[] rb)
            {
                ArrayList<FPVipImageTagData1> tagDatas = new ArrayList<FPVipImageTagData1>();
                String err = ResponseParser.parseVipImageTag(result, tagDatas);
                if (err.equals(""))
                {
                    hideLoading();
                    //返回修改成功的标签数据
                    ToastUtils2.showToast("修改成功", 1);
                    if (tagDatas.size() > 0)
                    {
                        Log.i("TAG","ReciveOK");
                        Intent intent = new Intent();
                        intent.putExtra("ImageTag", JsonUtil.toJson(tagDatas.get(0)));
                        // ModifyImage lets the caller tell an edit from a new tag, whose result
                        // has no such extra.
                        intent.putExtra("ModifyImage","1");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else
                {
                    hideLoading();
                    ToastUtils2.showToast(err, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), tagId, message, imagePath, newTags);
    }


    /**
     * 功能描述:展示留言编辑框
     */
    private void showMessageEditor()
    {
        // Only sets the click handler; each tap builds a new dialog filled with the current
        // message text.
        messageText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final ToastDialog dialog = new ToastDialog(FPImageTagActivity.this);
                //设置title
                dialog.setTitleText("修改其他标签");
                //设置编辑
                View view = LayoutInflater.from(FPImageTagActivity.this).inflate(R.layout.facepass_holder_input_tag, null);
                final EditText nameInput = view.findViewById(R.id.etName);
                //显示当前文字
                nameInput.setText(messageText.getText());
                dialog.setCustomView(view);
                dialog.setCancelButton("取消", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.setSubmitButton("确定", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Confirming copies the edited text into messageText, where submit later
                        // reads it; cancel leaves it as it was.
                        dialog.dismiss();
                        messageText.setText(nameInput.getText());
                    }
                });
                dialog.show();
            }
        });
    }


    /**
     * 功能描述:初始化标签列表
     */
    private void setupTagList()
    {
        // The adapter is built on newTags itself, so changes made to the list later show up after
        // notifyDataSetChanged.
        tagAdapter = new TagListAdapter(newTags);
        tagAdapter.a(false);

        // 1. 必须设置，android 的布局管理
        tagList.setLayoutManager(new LinearLayoutManager(this));

        // 2. 可以通过分割线设置器设置分割线
        tagList.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dp2px(this, 2.0f)));

        // 3. 必须设置
        tagList.setAdapter(tagAdapter);
    }


    /**
     * 功能描述:选择完照片后刷新预览
     */
    private void refreshImagePreview()
    {
        // Called from the picker callbacks right after imagePath is set to the cache copy.
        addImageView.setImagePath(imagePath);
    }


    /**
     * 功能描述:获取标签
     */
    private void loadTags()
    {
        // Fetches the tag choices for the session's area with the session credentials. On success
        // it replaces newTags in place and refreshes the adapter; on a parse error it shows the
        // message and keeps the list.
        ApiRequestFactory.buildQueryNewTagRequest(new RequestCallback()
        {
            @Override
            public void onFailure(int errcode)
            {
                ToastUtils2.showToast("网络异常", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String result, byte[] rb)
            {
                ArrayList<FPNewTagData> tagDatas = new ArrayList<FPNewTagData>();
                String err = ResponseParser.parseNewTagInfo(result, tagDatas);
                if (err.equals(""))
                {
                    newTags.clear();
                    newTags.addAll(tagDatas);
                    tagAdapter.notifyDataSetChanged();
                } else
                {
                    ToastUtils2.showToast(err, 1);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), UserSession.getInstance().getAreaCode());
    }


    /**
     * 功能描述:处理拍照或者选择照片的回调
     */
    void handleDialogResult(int resultCode, Intent data)
    {
        // Only RESULT_OK is handled: Select 1 opens the gallery, Select 0 the camera, and a
        // missing extra (-1) or any other value does nothing.
        if (resultCode == RESULT_OK)
        {
            int selectId = data.getIntExtra("Select", -1);
            if (selectId == 1)
            {
                choosePictureFromGallery();
            } else if (selectId == 0)
            {
                takePhotoWithCamera();
            }
        }
    }


    /**
     * 功能描述:查看图片标签或者新建
     */
    void setupViews()
    {
        // noRequest chooses local data (ImageInfo) over a server tag (ImageTag).
        if (noRequest)
        {
            setupModifyInfo();
        } else
        {
            setupModifyTag();
        }
        // Runs after the setup step so that tags taken from the passed data are already in
        // newTags.
        setupTagList();
        // Tags that came with the passed data skip the network fetch; loadTags runs only when
        // there are none.
        if (newTags.isEmpty())
        {
            loadTags();
        }
        showMessageEditor();
    }

    /**
     * 功能描述:展示是否要拍照或者选择图片
     */
    void showPickDialog()
    {
        // The item order gives take photo index 0 and choose photo index 1.
        ArrayList<String> selectItems = new ArrayList<String>();
        selectItems.add("拍照");
        selectItems.add("选择照片");
        Intent intent = new Intent(this, FPSelectDialog_.class);
        intent.putExtra("Data", selectItems);
        // The result comes back through onActivityResult with pickRequestCode.
        startActivityForResultWithTransition(intent, pickRequestCode, R.anim.scalebighalf_enter_200, R.anim.null_exit_200);
    }

    @Override
    public void finish()
    {
        // When noRequest is true, the image path is handed back to the caller, so the files are
        // kept. Otherwise every cache copy is deleted and the static picker listener on JKFile is
        // cleared.
        if (!noRequest)
        {
            //删除临时文件
            for (String image : tempImagePaths)
            {
                JKFile.DeleteFile(image);
            }
            JKFile.mChoiceListener = null;
        }
        super.finish();
    }


    /**
     * 功能描述:展示修改信息
     */
    void setupModifyInfo()
    {
        // With no ImageInfo the screen is in add mode: it shows the add title and the add-tag
        // placeholder and leaves submitText as laid out.
        if (imageInfoJson != null)
        {
            titleText.setText(getString(R.string.modify_image_tag));
            submitText.setText(getString(R.string.save));
            addImageView.setDefaultImageResource(R.mipmap.member_list_photo);//设置网络图片无显示之前的预览图
            // If parsing gives null, the screen keeps the modify title and labels but shows no
            // image, message or tags.
            imageTagInfo = JsonUtil.fromJson(imageInfoJson, FPImageTagInfo.class);
            if (imageTagInfo != null)
            {
                // imagePath stays null when the passed info has no path, so submit still asks for
                // a picture.
                if (imageTagInfo.imagePath != null)
                {
                    imagePath = imageTagInfo.imagePath;
                }
                addImageView.setImagePath(imageTagInfo.imagePath);
                newTags.addAll(imageTagInfo.newTag);
                messageText.setText(imageTagInfo.message);
            }
        } else
        {
            titleText.setText(getString(R.string.add_image_tag));
            addImageView.setDefaultImageResource(R.mipmap.add_tag);
        }
    }


    /**
     * 功能描述:展示修改标签
     */
    void setupModifyTag()
    {
        if (imageTagJson != null)
        {
            titleText.setText(getString(R.string.modify_image_tag));
            submitText.setText(getString(R.string.save));
            addImageView.setDefaultImageResource(R.mipmap.member_list_photo);//设置网络图片无显示之前的预览图
            // If parsing gives null, imageTagData stays null and submit later adds a new tag
            // instead of updating.
            imageTagData = JsonUtil.fromJson(imageTagJson, FPVipImageTagData1.class);
            if (imageTagData != null)
            {
                messageText.setText(imageTagData.imageTagDescribe);
                if (imageTagData.newTag != null)
                {
                    newTags.addAll(imageTagData.newTag);
                }
                //加载网络图片并显示进度
                addImageView.setImageLoadListener(new JKImageViewListener()
                {
                    @Override
                    public void onFinish()
                    {
                        //如果加载完了
                        addImageView.setProgress(100);
                    }

                    @Override
                    public void onProgress(int progress)
                    {
                        if (addImageView != null)
                        {
                            addImageView.setProgress(progress);
                        }
                    }
                });
                addImageView.setImageHttp(imageTagData.imageTagUrl);
                // The remote image is also copied to tempImage.jpg in the cache directory.
                // imagePath is set only when a bitmap came back, so until then submit refuses for
                // lack of a picture.
                new AsyncWaiter().start2(new AsyncWaiter.TaskCallback()
                {
                    @Override
                    public void execute()
                    {
                        Bitmap bitmap = d_2.a().a(imageTagData.imageTagUrl);
                        if (bitmap != null)
                        {
                            JKPicture.CompressBmpToFile(bitmap, getCacheDir().getAbsolutePath() + "/tempImage.jpg");
                            imagePath = getCacheDir().getAbsolutePath() + "/tempImage.jpg";
                            // Listed for deletion; on this path noRequest is false, so finish
                            // removes it.
                            tempImagePaths.add(imagePath);
                        }
                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
            }
        } else
        {
            titleText.setText(getString(R.string.add_image_tag));
            addImageView.setDefaultImageResource(R.mipmap.add_tag);
        }
    }


    /**
     * 功能描述:提交新建标签或者修改标签
     */
    void submit()
    {
        // Adding, updating and returning local data all require an image.
        if (imagePath == null)
        {
            ToastUtils2.showToast("请上传图片", 1);
            return;
        }
        String message = messageText.getText().toString();
        // Local mode puts the path, message, current time and tags into ImageInfo JSON for the
        // caller and makes no server call.
        if (noRequest)
        {
            FPImageTagInfo tagInfo = new FPImageTagInfo();
            tagInfo.imagePath = imagePath;
            tagInfo.message = message;
            tagInfo.addTime = DateUtils.formatDateTime(System.currentTimeMillis());
            tagInfo.newTag = newTags;
            Intent intent = new Intent();
            intent.putExtra("ImageInfo", JsonUtil.toJson(tagInfo));
            // Position is sent back only when one was passed in, so the caller knows which list
            // row to refresh.
            if (position != -1)
            {
                intent.putExtra("Position", position);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else
        {
            // A parsed existing tag is updated by its tagId; otherwise a new tag is created for
            // vipId.
            if (imageTagData != null)
            {
                updateTag(imageTagData.tagId, message, imagePath);
            } else
            {
                addTag(message, imagePath);
            }
        }
    }


    /**
     * 功能描述:从相册中选择照片
     */
    void choosePictureFromGallery()
    {
        JKFile.ChoicePicture(0, new JKFile.ChoiceListener()
        {
            @Override
            public void onChoice(String path)
            {
                if (path != null)
                {
                    // The scaled picture is written to the cache directory under the source's last
                    // path segment, so /sdcard/DCIM/a.jpg becomes <cache>/a.jpg.
                    Bitmap ratioBitmap = JKPicture.Ratio(path, 480.0f, 800.0f);
                    String[] ds = path.split("/");
                    String newPath = getCacheDir().getAbsolutePath() + "/" + ds[ds.length - 1];
                    JKPicture.CompressBmpToFile(ratioBitmap, newPath);
                    imagePath = newPath;
                    // Gallery copies are tracked for deletion only in server mode, because in
                    // local mode the path is returned to the caller.
                    if (!noRequest)
                    {
                        tempImagePaths.add(newPath);
                    }
                    refreshImagePreview();
                }
            }
        });
    }


    /**
     * 功能描述:从相机中拍摄照片
     */
    void takePhotoWithCamera()
    {
        RxPermissions permissions = new RxPermissions(this);
        // Capture starts only if the CAMERA permission is granted; a denial does nothing.
        permissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception
                    {
                        if (aBoolean)
                        {
                            JKFile.ChoicePicture(1, new JKFile.ChoiceListener()
                            {
                                @Override
                                public void onChoice(String path)
                                {
                                    if (path != null)
                                    {
                                        Bitmap ratioBitmap = JKPicture.Ratio(path, 480.0f, 800.0f);
                                        String[] ds = path.split("/");
                                        String newPath = getCacheDir().getAbsolutePath() + "/" + ds[ds.length - 1];
                                        JKPicture.CompressBmpToFile(ratioBitmap, newPath);
                                        imagePath = newPath;
                                        tempImagePaths.add(newPath);
                                        refreshImagePreview();
                                    }
                                }
                            });
                        }
                    }
                });

    }


    void closeActivity()
    {
        finish();
    }

    //---------------------------------------------------------生命周期------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A restored instance is finished at once instead of being rebuilt from saved state.
        if (savedInstanceState != null)
        {
            finish();
        }
        //设置Activity的属性
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = JKSystem.GetScreenOrientation(1).x;    //宽度设置为屏幕宽度
        getWindow().setAttributes(p);     //设置生效
        setFinishOnTouchOutside(true);//触碰则退出
    }
}
