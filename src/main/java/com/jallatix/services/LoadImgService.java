/*
 * Background service that keeps a local cache of full-screen advert images and stops itself once
 * every image is cached or ten minutes after a start command. On each start it compares a stored
 * refresh date with today's date. If the stored date is older, it clears the advert table, fetches
 * the advert list over HTTP on a worker thread, upserts each entry by image name and downloads
 * missing files. Otherwise it selects adverts valid today and downloads only those not already in
 * the cache directory. The shared fields count and recordCount are compared after the loop and in
 * each download callback, and reaching count posts message 2 so the handler calls stopSelf.
 */
package com.jallatix.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jallatix.db.screen_advert;
import com.jallatix.utils.Fchlutils;
import com.jallatix.utils.Logger;
import com.jallatix.utils.MyIo;
import com.jallatix.utils.MyString;
import com.jallatix.utils.XutilsCallBack;
import com.jallatix.utils.initXutils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

public class LoadImgService extends Service {
	private SharedPreferences sp;
	private SharedPreferences.Editor spedit;

	String newDate;
	DbManager db;
	@Override
	public void onCreate() {
		super.onCreate();
		sp=this.getSharedPreferences("jallatix.xml", MODE_PRIVATE);
		spedit=sp.edit();
		newDate=MyString.toDateFormat();//当前时间
		db=initXutils.initDB("screenimg.db");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(newDate==null){
			newDate=MyString.toDateFormat();
		}
		if(sp==null){
			sp=this.getSharedPreferences("jallatix.xml", MODE_PRIVATE);
			spedit=sp.edit();
		}
		if(handler!=null){
			// Each start schedules its own stop, so several starts leave several pending stop
			// messages.
			handler.postDelayed(toQuitService, 1000*60*10);//延迟时间10分钟再终止服务
		}
		loadScreenImg();//下载图片
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 终止服务
	 */
	private final Handler handler = new Handler(){
		// Message 2 is the only stop signal; it comes from the timeout runnable and from the
		// completion checks.
		public void handleMessage(Message msg){//处理消息
			switch (msg.what) {
				case 2:
					LoadImgService.this.stopSelf();//终止服务
					break;
				default:
					break;
			}	
		}
	};
	private Runnable toQuitService=new Runnable() {
		@Override
		public void run() {
			if(handler!=null){
				handler.sendEmptyMessage(2);//发送消息,终止服务
			}
		}
	};
	/**
	 * count is the number of adverts expected; recordCount adds files already on disk plus
	 * finished downloads.
	 */
	List<screen_advert> screenAdList;
	List<String> screenList;
	int count;
	int recordCount;
	/**
	 * 下载图片
	 */
	private void loadScreenImg() {
		Logger.getLogger(getClass()).d("缓存全屏广告的时间 advert_screen_ad_time=%s",sp.getString("advert_screen_ad_time", "0"));
		// Both values are parsed as integers, so the default "0" always forces a refresh on first
		// run.
		if(Integer.valueOf(sp.getString("advert_screen_ad_time", "0"))<Integer.valueOf(newDate)){
			//需要从服务器获取新的图片
			try {
				// A failed delete is ignored and the refresh continues.
				db.delete(screen_advert.class);
			} catch (Exception e1) {}
			final String url=MyString.server("http://203.0.113.12:15221/AdvertSystem/index_getAdList.php");//广告列表
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Network access runs off the main thread, which Android requires.
					String result=MyIo.HttpGet(url);//获取广告数据
					try {
						JSONArray arr=new JSONArray(result);
						String path=Fchlutils.SDPATH+"yunzhonggou/screenCache/";
						Fchlutils.creatSDDir(path);
						count=arr.length();
						recordCount=0;
						for(int i=0;i<count;i++){
							JSONObject advert=arr.getJSONObject(i);
							screen_advert sad=new screen_advert();
							// The ".img" suffix becomes part of the stored name and file name;
							// toloadScreenImg strips it again to build the URL.
							sad.setImg(advert.getString("img")+".img");
							sad.setTargetid(advert.getString("targetid"));
							sad.setType(advert.getString("type"));
							sad.setStarttime(advert.getString("starttime"));
							sad.setEndtime(advert.getString("endtime"));
							String dst=Fchlutils.SDPATH+"yunzhonggou/screenCache/"+sad.getImg();
							// An advert whose image name is already stored keeps its old id and is
							// updated instead of inserted.
							screen_advert sa=db.selector(screen_advert.class).where("img", "=", sad.getImg()).findFirst();
							if(sa!=null){//有相同的
								sad.setId(sa.getId());
								db.update(sad);//更新图片
							}else{
								db.saveBindingId(sad);
							}
							if(Fchlutils.isFileExist(dst)){
								recordCount++;
							}else{
								toloadScreenImg(sad.getImg(),dst);//加载全屏幕广告的图片
							}
						}
						// The date is saved only after every entry parsed; any exception skips it,
						// so the next start retries.
						spedit.putString("advert_screen_ad_time", MyString.toDateFormatByNDate(1));//加一天
						spedit.commit();
						// Example: 3 adverts with 2 files already present gives recordCount 2; the
						// third download's callback raises it to 3 and stops the service.
						if(recordCount>=count){//图片已全部存在时终止服务
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else{
			screenList=Fchlutils.getImagPath(Fchlutils.SDPATH+"yunzhonggou/screenCache/",new ArrayList<String>());//获取图片路径名称列表
			try {
				// If the query fails, the list is empty; count is then 0, 0>=0 holds and the
				// service stops at once.
				screenAdList=db.selector(screen_advert.class).where("starttime","<=",Integer.valueOf(newDate)).and(WhereBuilder.b("endtime", ">=", Integer.valueOf(newDate))).findAll();//获取当前时间有效的广告
			} catch (Exception e1) {
				screenAdList=new ArrayList<screen_advert>();
			}
			if(screenAdList!=null){
				count=screenAdList.size();
				recordCount=0;
				for(int i=0;i<count;i++){
					String img=screenAdList.get(i).getImg();//加载全屏幕广告的图片
					boolean tag=false;
					for(int j=0;j<screenList.size();j++){
						// A match only needs the advert's name to contain a cached file name.
						if(img.contains(screenList.get(j))){
							tag=true;
							recordCount++;
							break;
						}
					}
					if(!tag){
						String dst=Fchlutils.SDPATH+"yunzhonggou/screenCache/"+img;
						toloadScreenImg(img,dst);//加载全屏幕广告的图片
					}
				}
				if(recordCount>=count){//图片已全部存在时终止服务
					handler.sendEmptyMessage(2);
				}
			}
		}
	}
	
	/**
	 * @param src
	 * @param dst
	 * 开始下载图片 
	 */
	private void toloadScreenImg(String src,String dst) {
		Logger.getLogger(getClass()).d("开始下载图片 ---loadScreenImg-screenAdList-src = %s  ,dst ==%s",src,dst);
		// A target outside the cache directory is skipped and never counted.
		if(!isInsideDir(Fchlutils.SDPATH+"yunzhonggou/screenCache/",dst)){
			return;
		}
		// Strips the suffix, builds the image URL and asks for the 800 size variant.
		String tureUrl=MyString.toSelecctImagPath(src.replace(".img", ""));
		String imgurl=MyString.replaceImgSize(tureUrl,"800");
		initXutils.DownLoadFile(imgurl, dst, new XutilsCallBack<File>() {
			@Override
			public void onSuccess(File result) {
				// Only successful downloads are counted. If one fails, only the ten-minute timer
				// stops the service.
				recordCount++;
				if(recordCount>=count){//全部下载完成后终止服务
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	private static boolean isInsideDir(String dir, String file) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(file).getCanonicalPath();
			// Adding the separator stops a sibling such as "screenCacheX" from matching; an
			// IOException counts as outside.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
