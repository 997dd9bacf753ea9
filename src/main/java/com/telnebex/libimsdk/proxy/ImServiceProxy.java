/*
 * Holds the application context and a binding to KeepService, and forwards login, logout, reset,
 * foreground and send requests once the service is bound. init must run first: it stores the
 * context and package name and creates the single proxy. The proxy's constructor starts a
 * background thread that keeps calling connectServer, which starts and binds the service whenever
 * the binding is missing. The binding field is the only state the forwarding methods check. While
 * it is null they do nothing or only trigger a start and bind, and the two ServiceConnection
 * callbacks set and clear it.
 */
package com.telnebex.libimsdk.proxy;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.telnebex.libimsdk.service.KeepService;
import com.telnebex.libimsdk.utils.UserSession;

import java.util.List;

public class ImServiceProxy implements ServiceConnection {
    private static final String TAG = "ImServiceProxy";

    /**
     * Combined with PackageName to name the component explicitly, so the start and bind intents
     * target that one class in that package.
     */
    private static final String SERVICE_DEFAULT_CLASSNAME = "com.telnebex.libimsdk.service.KeepService";

    private KeepService service;
    private static String PackageName;
    public static   ImServiceProxy inst;
    private static Context gContext;
    private ServiceWorker serviceWorker = new ServiceWorker();

    /**
     * A second call returns early, so later context or package arguments are ignored. A null
     * packageName falls back to the caller's own package.
     */
    public static void init(Context context, String packageName){
        if(inst!=null){return;}
        gContext = context.getApplicationContext();
        PackageName = packageName;
        if(PackageName==null){
            PackageName=context.getPackageName();
        }
        inst = new ImServiceProxy();
    }

    /**
     * Same as the two-argument init, but it first stores both config strings in UserSession. Those
     * saves are skipped too when a proxy already exists.
     */
    public static void init(Context context, String packageName, String imConfig, String ipConfig){
        if(inst!=null){return;}
        gContext = context.getApplicationContext();
        UserSession.saveIMConfig(imConfig);
        UserSession.saveIPConfig(ipConfig);
        PackageName = packageName;
        if(PackageName==null){
            PackageName=context.getPackageName();
        }
        inst = new ImServiceProxy();
    }

    public static Context getContext() {
        return gContext;
    }

    /**
     * Assigns inst before starting the worker, because the worker's loop calls inst.connectServer
     * and would otherwise read null.
     */
    public ImServiceProxy() {
        inst = this;
        serviceWorker.start();
    }

    /**
     * Only a KeepService.KeepBinder can be cast here. Any other binder leaves service null, so
     * connectServer keeps issuing start and bind calls.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        try {
            KeepService.KeepBinder binder = (KeepService.KeepBinder) service;
            this.service = binder.getKeepService();
        } catch (Exception e) {
            this.service = null;
            return;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }

    /**
     * True only while a binder has been received and not yet disconnected. It does not consult the
     * process list the way isServiceRunning does.
     */
    public boolean isRuning() {
        if (service == null)
            return false;
        return true;
    }
    /**
     * When the service is not bound, this only starts and binds it, and the requested state is
     * dropped. When it is bound, the flag is passed as 1 for true and 0 for false. Exceptions are
     * swallowed.
     */
    public void setForeground(boolean foreground) {
        try {
            if (!isRuning()) {
                Intent i = new Intent().setClassName(PackageName, SERVICE_DEFAULT_CLASSNAME);
                gContext.startService(i);
                boolean r = gContext.bindService(i, inst, Context.BIND_AUTO_CREATE);
                if (!r) {
                    Log.e(TAG, "remote mars service bind failed");
                }
            }else{
                service.setForeground(foreground ?1:0);
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * The user id is saved before anything else. If the service is not bound yet, this only starts
     * and binds it and returns without calling service.login.
     */
    public void login(String userId) {
        UserSession.saveUserId(userId);
        try {
            if (!isRuning()) {
                Intent i = new Intent().setClassName(PackageName, SERVICE_DEFAULT_CLASSNAME);
                gContext.startService(i);
                boolean r = gContext.bindService(i, inst, Context.BIND_AUTO_CREATE);
                if (!r) {
                    Log.e(TAG, "remote mars service bind failed");
                }
                return;
            }
        } catch (Exception ignored) {
        }

        if(isRuning()){
            service.login();
        }
    }

    public void loginOut() {
        if(isRuning()){
            service.loginout();
        }
    }

    /**
     * Stops the service only while bound. If the binding is later lost, the worker starts and
     * binds it again.
     */
    public void reset() {
        if(isRuning()){
            service.stopSelf();
        }
    }
    /**
     * The new IM config is stored even when the service is unbound, but reconnecting with the
     * saved user id happens only while bound.
     */
    public void resetLogin(String imConfig) {
        UserSession.saveIMConfig(imConfig);
        if(isRuning()){
            service.resetconnectWs(UserSession.getUserId());
        }
    }

    /**
     * Called from the worker loop. It does nothing while bound; otherwise it calls startService
     * and bindService with this proxy as the connection, and a failed bind is only logged.
     */
    public void connectServer() {
        try {
            if (!isRuning()) {
                Intent i = new Intent().setClassName(PackageName, SERVICE_DEFAULT_CLASSNAME);
                gContext.startService(i);
                boolean r = gContext.bindService(i, inst, Context.BIND_AUTO_CREATE);
                if (!r) {
                    Log.e(TAG, "remote mars service bind failed");
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Data sent while the service is unbound is dropped without notice.
     */
    public void sendData(String data) {
        try {
            if(isRuning()){
                service.sendMessage(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the service started and bound, checking every 50 ms.
     */
    private static class ServiceWorker extends Thread {
        /**
         * An interrupt is caught and ignored, so the loop never ends.
         */
        public void run() {
            while (true) {
                inst.connectServer();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     *  是否在运行
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        return isServiceRunning(serviceClass.getName());
    }
    /**
     * Asks ActivityManager for running services with no count limit and compares each component
     * class name with the given fully qualified name. A null or empty list gives false. From
     * Android 8 the list holds only the caller's own services.
     */
    public static boolean isServiceRunning(String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager )getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (services == null || services.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (serviceClassName.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
