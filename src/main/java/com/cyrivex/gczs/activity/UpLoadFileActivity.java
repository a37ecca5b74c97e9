/*
 * Collects a project, optional people, a file type, a remark and up to nine images, then uploads
 * them in one request. The project, people and file-type picker screens send their choices back as
 * broadcasts, which the receiver registered in onCreate turns into fields and labels. Each image
 * slot sets selectType before opening the camera/gallery menu, and onActivityResult uses it to
 * store the path in the matching fileN and show a thumbnail. submit checks the required choices,
 * builds a map of text fields and File values, and on success broadcasts a refresh and closes.
 */
package com.cyrivex.gczs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyrivex.gczs.R;
import com.cyrivex.gczs.app.AppContext;
import com.cyrivex.gczs.app.AppUtils;
import com.cyrivex.gczs.entity.FileTypeInfo;
import com.cyrivex.gczs.entity.GCNameInfo;
import com.cyrivex.gczs.entity.UserInfo;
import com.cyrivex.gczs.http.ApiClient;
import com.cyrivex.gczs.http.AppConfig;
import com.cyrivex.gczs.http.ResultListener;
import com.cyrivex.gczs.utils.StringUtils;
import com.cyrivex.gczs.view.Toasts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import self.androidbase.utils.DensityUtils;
import self.androidbase.utils.ImageUtils;
import self.androidbase.views.SelfOptionMenuView;

public class UpLoadFileActivity extends BasesActivity{
	/**
	 * The nine slots go in order: selectType 0 maps to img_01 and file1, up to selectType 8 for
	 * img_09 and file9.
	 */
	private ImageView img_01,img_02,img_03,img_04,img_05,img_06,img_07,img_08,img_09;
	private LinearLayout ll_back,ll_gcname,ll_selelct_renyuan,ll_file_type;
	private TextView tv_title;
	/**
	 * Set in onClick just before selectImages, and read in onActivityResult to choose the slot
	 * that gets the result.
	 */
	private int selectType = 0;//0-8
	/**
	 * selectImages sets this to a new timestamped camera target before the menu appears. A gallery
	 * result then replaces it with the picked image's path, so after either source it holds the
	 * file for the current slot.
	 */
	public String currImagePath;
	/**
	 * Null or empty means the slot has no image; submit sends only the non-empty ones.
	 */
	private String file1,file2,file3,file4,file5,file6,file7,file8,file9;
	GCNameInfo gcNameInfo;
	private String gcName,gcRenYuan,beizhu,fileType;
	private TextView tv_submit_file;

	FileTypeInfo fileTypeInfo;

	/**
	 * Replaced as a whole by each non-empty people broadcast, and reset when a new project is
	 * chosen.
	 */
	List<UserInfo> userInfoList = new ArrayList<UserInfo>();
	/**
	 * Comma-joined user ids in list order, for example "5,7"; "" when nobody is chosen, and sent
	 * as userIds as it stands.
	 */
	String ids = "";

	private EditText et_beizhu;
	private TextView tv_file_type,tv_renyuan,tv_gc_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_file);
		initView();
		initData();
		initEvent();
		registerBoradcastReceiver();
	}
	/**
	 * The filter takes the three actions the picker screens send, one per kind of choice.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("GCNameInfo");
		myIntentFilter.addAction("userInfoList");
		myIntentFilter.addAction("fileTypeInfo");
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On Android 13 and later, RECEIVER_NOT_EXPORTED keeps other apps from reaching this
			// receiver.
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Registration spans the whole lifetime, so
		// broadcasts sent while a picker screen is in front still arrive.
		unregisterReceiver(mBroadcastReceiver);
	}
	/**
	 * Dispatches on the action string; each action expects an extra under the same key.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("GCNameInfo")) {
				gcNameInfo = (GCNameInfo) intent.getExtras().get("GCNameInfo");
				tv_gc_name.setText(""+gcNameInfo.getProjectName());
				// People are picked from the project's members, so a new project drops the earlier ones.
				UpLoadFileActivity.this.userInfoList = new ArrayList<UserInfo>();
				ids = "";
				tv_renyuan.setText("");
			}else if(action.equals("userInfoList")) {
				// Names and ids are joined with commas and no trailing comma: users A (id 5) and B
				// (id 7) give "A,B" and "5,7". A null or empty list only shows the prompt and
				// keeps the previous ids and list.
				List<UserInfo> userInfoList = (List<UserInfo>) intent.getExtras().get("userInfoList");
				if(userInfoList!=null&&userInfoList.size()>0) {
					ids = "";
					UpLoadFileActivity.this.userInfoList = userInfoList;
					String namess = "";
					for(int i = 0;i<userInfoList.size();i++) {
						if(i==userInfoList.size()-1) {
							namess+=userInfoList.get(i).getUserName();
							ids+=userInfoList.get(i).getUserId();
						}else {
							namess+=userInfoList.get(i).getUserName()+",";
							ids+=userInfoList.get(i).getUserId()+",";
						}
					}
					tv_renyuan.setText(namess);
				}else {
					tv_renyuan.setText("请根据工程选择人员");
				}
			}else if(action.equals("fileTypeInfo")) {
				// The chosen type's dtId is what submit sends as dtTypeId.
				fileTypeInfo = (FileTypeInfo) intent.getExtras().get("fileTypeInfo");
				tv_file_type.setText(""+fileTypeInfo.getDtName());
			}
		}
	};
	@Override
	public void initView() {
		tv_submit_file = (TextView) findViewById(R.id.tv_submit_file);
		et_beizhu = (EditText) findViewById(R.id.et_beizhu);
		tv_file_type = (TextView) findViewById(R.id.tv_file_type);
		tv_renyuan = (TextView) findViewById(R.id.tv_renyuan);
		tv_gc_name = (TextView) findViewById(R.id.tv_gc_name);
		ll_gcname = (LinearLayout) findViewById(R.id.ll_gcname);
		ll_file_type = (LinearLayout) findViewById(R.id.ll_file_type);
		ll_selelct_renyuan = (LinearLayout) findViewById(R.id.ll_selelct_renyuan);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("上传资料");
		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		img_03 = (ImageView) findViewById(R.id.img_03);
		img_04 = (ImageView) findViewById(R.id.img_04);
		img_05 = (ImageView) findViewById(R.id.img_05);
		img_06 = (ImageView) findViewById(R.id.img_06);
		img_07 = (ImageView) findViewById(R.id.img_07);
		img_08 = (ImageView) findViewById(R.id.img_08);
		img_09 = (ImageView) findViewById(R.id.img_09);
	}
	@Override
	public void initData() {
		
	}
	@Override
	public void initEvent() {
		ll_back.setOnClickListener(this);
		img_01.setOnClickListener(this);
		img_02.setOnClickListener(this);
		img_03.setOnClickListener(this);
		img_04.setOnClickListener(this);
		img_05.setOnClickListener(this);
		img_06.setOnClickListener(this);
		img_07.setOnClickListener(this);
		img_08.setOnClickListener(this);
		img_09.setOnClickListener(this);
		ll_gcname.setOnClickListener(this);
		ll_selelct_renyuan.setOnClickListener(this);
		ll_file_type.setOnClickListener(this);
		tv_submit_file.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.ll_gcname:
			// Pickers are started without a request code; their choice comes back through
			// mBroadcastReceiver, not onActivityResult.
			startActivity(new Intent(UpLoadFileActivity.this, GCNameTypeActivity.class));
			break;
		case R.id.ll_selelct_renyuan:
			// The people picker is given the project id, so a project must be chosen first.
			if(gcNameInfo!=null) {
				startActivity(new Intent(UpLoadFileActivity.this, SelectRenYuanActivity.class).putExtra("ProjectId", gcNameInfo.getProjectId()));
			}else {
				Toasts.showTips(this, R.drawable.tips_error,"请先选择工程");
			}
			break;
		case R.id.ll_file_type:
			startActivity(new Intent(UpLoadFileActivity.this, FileTypeActivity.class));
			break;
		// Each slot records its index before the menu opens, because the result comes back later
		// in onActivityResult.
		case R.id.img_01:
			selectType = 0;
			selectImages();
			break;
		case R.id.img_02:
			selectType = 1;
			selectImages();
			break;
		case R.id.img_03:
			selectType = 2;
			selectImages();
			break;
		case R.id.img_04:
			selectType = 3;
			selectImages();
			break;
		case R.id.img_05:
			selectType = 4;
			selectImages();
			break;
		case R.id.img_06:
			selectType = 5;
			selectImages();
			break;
		case R.id.img_07:
			selectType = 6;
			selectImages();
			break;
		case R.id.img_08:
			selectType = 7;
			selectImages();
			break;
		case R.id.img_09:
			selectType = 8;
			selectImages();
			break;
		case R.id.tv_submit_file:
			submit();
			break;
		}
	}
	/**
	 * Shows a two-entry menu with camera first and gallery second; LinkedHashMap keeps that
	 * insertion order. The camera target path is fixed before the menu appears, so both the camera
	 * intent and a later request-code-2 result use the same file.
	 */
	public void selectImages(){
		// The millisecond timestamp gives each capture a new file name, so a new photo does not
		// overwrite an earlier slot's file.
		currImagePath = "mnt/sdcard/gcpro/Cache/"+System.currentTimeMillis()+".jpg";
		LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
		menus.put("程序相机拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is started from a Runnable posted to the main-thread handler, after
				// the menu's click handling returns.
				handler.post(new Runnable() {
					public void run() {
						Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera gets the path through the app's FileProvider, with the right to
						// write it: a file Uri may not leave the app from Android 7 on.
						Uri uri = FileProvider.getUriForFile(UpLoadFileActivity.this, getPackageName()+".fileprovider", new File(currImagePath));
						// The camera writes the full image to this Uri, so the result intent
						// carries no data and onActivityResult relies on currImagePath.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						// Request code 2 marks a camera result, and 1 marks a gallery result.
						startActivityForResult(intent,2);  
					}
				});
			}
		});
		menus.put("相册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					public void run() {
						try {
							//通过相册获取图片
							Intent picture = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// A failure to start the picker is caught and shown as a tip asking
							// for album permission.
							startActivityForResult(picture, 1);
						} catch (Exception e) {
							Toasts.showTips(UpLoadFileActivity.this, 0, "请打开相册权限");
						}
					}
				});
			}
		});
		SelfOptionMenuView.showMenu(UpLoadFileActivity.this, menus,"上传图片");
	}
	/**
	 * Created when the activity is built, so it posts to the main thread.
	 */
	Handler handler = new Handler();
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Cancelled results and other request codes leave every slot unchanged. Code 3 passes
			// this check but takes neither branch below, so it uses currImagePath as it stands.
			if(resultCode == RESULT_OK && (requestCode == 1 || requestCode==2 || requestCode==3)){
				if(requestCode == 1){//相册
					Uri selectedImage = data.getData();
					
					// A content Uri is resolved to a filesystem path through the DATA column of
					// the first row. A file Uri gives its path directly. Any other scheme leaves
					// the camera target from selectImages in place.
					if(selectedImage.toString().startsWith("content")) {
						String[] filePathColumns={MediaStore.Images.Media.DATA}; 
						Cursor c = getContentResolver().query(selectedImage,filePathColumns, null,null, null);
						c.moveToFirst(); 
						int columnIndex = c.getColumnIndex(filePathColumns[0]); 
						currImagePath  = c.getString(columnIndex); 
						c.close();
					}else if(selectedImage.toString().startsWith("file")) {
						currImagePath = selectedImage.getPath();
					}
					
				}else if (requestCode == 2) {//拍照
					Log.d("TAG", "currImagePath:"+currImagePath);
					// Source and destination are the same path, so the photo is compressed in
					// place before it is shown or uploaded.
					ImageUtils.doCompressImage(currImagePath, currImagePath);
				}
				// Thumbnails are requested at 120dp square, converted to pixels for this screen.
				ImageSize imageSize = new ImageSize(DensityUtils.dip2px(UpLoadFileActivity.this, 120),DensityUtils.dip2px(UpLoadFileActivity.this, 120));
				Log.d("TAG", "currImagePath:"+currImagePath);
				// Only the slot chosen by selectType takes the path. Loading is asynchronous, and
				// the listener puts the decoded bitmap into that slot's ImageView when it
				// completes.
				if(selectType == 0) {
					file1 = currImagePath;
					ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,AppUtils.image_display_options,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							img_01.setImageBitmap(loadedImage);
						}
					});
				}else if(selectType == 1) {
					file2 = currImagePath;
					ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,AppUtils.image_display_options,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							img_02.setImageBitmap(loadedImage);
						}
					});
				}else if(selectType == 2) {
					file3 = currImagePath;
					ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,AppUtils.image_display_options,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							img_03.setImageBitmap(loadedImage);
						}
					});
				}else if(selectType == 3) {
					file4 = currImagePath;
					ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,AppUtils.image_display_options,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							img_04.setImageBitmap(loadedImage);
						}
					});
				}else if(selectType == 4) {
					file5 = currImagePath;
					ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,AppUtils.image_display_options,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							img_05.setImageBitmap(loadedImage);
						}
					});
				}else if(selectType == 5) {
					file6 = currImagePath;
					ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,AppUtils.image_display_options,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							img_06.setImageBitmap(loadedImage);
						}
					});
				}else if(selectType == 6) {
					file7 = currImagePath;
					ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,AppUtils.image_display_options,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							img_07.setImageBitmap(loadedImage);
						}
					});
				}else if(selectType == 7) {
					file8 = currImagePath;
					ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,AppUtils.image_display_options,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							img_08.setImageBitmap(loadedImage);
						}
					});
				}else if(selectType == 8) {
					file9 = currImagePath;
					ImageLoader.getInstance().loadImage(Uri.fromFile(new File(currImagePath)).toString(), imageSize,AppUtils.image_display_options,new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							img_09.setImageBitmap(loadedImage);
						}
					});
				}
				
			}
		}catch (Error e) {
			Toast.makeText(this, "系统Error："+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}catch (Exception e) {
			Toast.makeText(this, "系统Exception："+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * PNG is lossless, so the quality argument of 100 has no effect on the bytes.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm){  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
        return baos.toByteArray();  
    }
	
	/**
	 * Validation stops at the first failure, in this order: project, file type, at least one
	 * image. People and remark are not required.
	 */
	public void submit() {
		if(gcNameInfo == null) {
			Toasts.showTips(this, R.drawable.tips_error,"请选择工程");
			return;
		}
		if(userInfoList !=null&&userInfoList.size()>0) {
			
		}
		if(fileTypeInfo == null) {
			Toasts.showTips(this, R.drawable.tips_error,"请选择文件种类");
			return;
		}
		// Read from the field at submit time; an empty remark is sent as an empty string.
		String beizhu = et_beizhu.getText().toString();
		if(StringUtils.isEmpty(beizhu)) {
			
		}
		// Fails only when all nine slots are null or empty.
		if(StringUtils.isEmpty(file1)&&StringUtils.isEmpty(file2)&&StringUtils.isEmpty(file3)&&StringUtils.isEmpty(file4)&&StringUtils.isEmpty(file5)&&StringUtils.isEmpty(file6)&&StringUtils.isEmpty(file7)&&StringUtils.isEmpty(file8)&&StringUtils.isEmpty(file9)) {
			Toasts.showTips(this, R.drawable.tips_error,"请选择上传图片");
			return;
		}
		// Text fields are strings, and images are File values keyed by slot number. Empty slots
		// are left out, so keys can skip numbers: images only in slots 2 and 5 give img2 and img5.
		Map<String, Object> map = new HashMap<>();
		map.put("projectId", ""+gcNameInfo.getProjectId());
		map.put("userIds", ids);
		map.put("dtTypeId", fileTypeInfo.getDtId());
		map.put("remark", beizhu);
		// The uploader is the user currently held by AppContext.
		map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
		if(!StringUtils.isEmpty(file1)) {
			map.put("img1",  new File(file1));
		}
		if(!StringUtils.isEmpty(file2)) {
			map.put("img2",  new File(file2));
		}
		if(!StringUtils.isEmpty(file3)) {
			map.put("img3",  new File(file3));
		}
		if(!StringUtils.isEmpty(file4)) {
			map.put("img4",  new File(file4));
		}
		if(!StringUtils.isEmpty(file5)) {
			map.put("img5",  new File(file5));
		}
		if(!StringUtils.isEmpty(file6)) {
			map.put("img6",  new File(file6));
		}
		if(!StringUtils.isEmpty(file7)) {
			map.put("img7",  new File(file7));
		}
		if(!StringUtils.isEmpty(file8)) {
			map.put("img8",  new File(file8));
		}
		if(!StringUtils.isEmpty(file9)) {
			map.put("img9",  new File(file9));
		}
		// On success the "onRefEngData" broadcast goes out before finish, so listening screens can
		// reload the list. On failure the server message is shown and the form stays filled for a
		// retry.
		ApiClient.requestNetHandle(this, AppConfig.request_addProjectData, "上传中", map, new ResultListener() {
			@Override
			public void onSuccess(String json, String msg) {
				Toasts.showTips(UpLoadFileActivity.this, R.drawable.tips_success,"上传成功");
				UpLoadFileActivity.this.sendBroadcast(new Intent("onRefEngData"));
				UpLoadFileActivity.this.finish();
			}
			@Override
			public void onFailure(String msg) {
				Toasts.showTips(UpLoadFileActivity.this, R.drawable.tips_error,msg);
			}
			// A password-related failure gets no action here: no tip is shown and the screen stays
			// open.
			@Override
			public void onFailurePwd(String msg) {
				
			}
		});
	}
}
