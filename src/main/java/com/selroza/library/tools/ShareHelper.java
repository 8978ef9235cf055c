/*
 * Wraps a social-sharing service obtained from UMServiceFactory. The constructor runs configure,
 * which sets default share text and the app icon, registers instances of c and d, passes two lists
 * of SHARE_MEDIA platforms and attaches a ShareClientListener. share sets the content and an
 * optional image, passes the target URL, the title and the moments text with the WeChat app id,
 * and registers a new ShareSnsListener. The hosting activity must forward onActivityResult here;
 * it looks up an object by request code and passes the result on to it.
 */
package com.selroza.library.tools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.jrbt.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.c;

public class ShareHelper {
    
    private ShareCallback callback;
    /**
     * Package-private so that ShareClientListener can reach it; created when the helper is
     * constructed.
     */
    final UMSocialService socialService =  UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    private Context context;
    
    public ShareHelper(Context context){
        this.context = context;
        configure();
    }
    
    public void setCallback(ShareCallback callback){
        this.callback = callback;
    }
    
    private void configure(){
        // configure relies on context, which the constructor assigns before calling it.
        share("来分享","给你一个链接","m.share.example");
        socialService.a("");
        socialService.a(new UMImage(context, R.drawable.icon));
        socialService.a().a(new c());
        socialService.a().a(new com.umeng.socialize.sso.d());
        socialService.a().b(
                SHARE_MEDIA.RENREN,
                SHARE_MEDIA.DOUBAN,
                SHARE_MEDIA.TENCENT,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.EMAIL);
        socialService.a().a(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA);
        // 新浪微博回调地址
        socialService.a().a("http://open.weibo.com/apps/YOUR_WEIBO_APP_ID/info/advanced");
        
        socialService.a(context, new ShareClientListener(this));
    }
    
    /**
     * 分享接口
     * 
     * @param title 标题
     * @param content 内容
     * @param targetUrl 跳转链接
     */
    public void share(String title, String content, String targetUrl){
        share(title, content, "", targetUrl, "");
    }
    
    /**
     * 配置
     *  
     * @param title 标题
     * @param content 内容
     * @param imgUrl 图片地址
     * @param targetUrl 跳转链接
     * @param moments 朋友圈配置
     */
    public void share(String title, String content, String imgUrl, String targetUrl, String moments){
        
        // Null or empty arguments become "", so the SDK calls below never receive null.
        if(TextUtils.isEmpty(title)){
            title = "";
        }
        if(TextUtils.isEmpty(content)){
            content = "";
        }
        if(TextUtils.isEmpty(imgUrl)){
            imgUrl = "";
        }
        if(TextUtils.isEmpty(targetUrl)){
            targetUrl = "";
        }
        
        socialService.a(content);
        
        // 添加图片
        if(!TextUtils.isEmpty(imgUrl)){
            socialService.a(new UMImage(context, imgUrl));
        }
        
        // 微信
        String weixinappId = "YOUR_WEIXIN_APP_ID";
        socialService.a().a(context, weixinappId, targetUrl).b(title);
        // Moments text falls back to the title: moments "" with title "Hi" gives "Hi", while
        // moments "Wow" gives "Wow".
        String momentsText = TextUtils.isEmpty(moments) ? title : moments;  
        socialService.a().b(context, weixinappId, targetUrl).c(momentsText);
        
        // A new listener is made on every call, and any exception thrown while registering it is
        // ignored.
        ShareSnsListener snsListener = new ShareSnsListener(this);
        try{
            socialService.a(snsListener);
        }catch(Exception e){
            // 忽略注册监听时的异常
        }
        
    }
    
    
    public void onActivityResult(int requestCode, int resultCode,Intent intent){
        com.umeng.socialize.sso.e e = socialService.a().a(requestCode);
        if(e!=null){
            e.a(requestCode, resultCode, intent);
        }
    }
    
    
    public interface ShareCallback {
        
    }
    
}
