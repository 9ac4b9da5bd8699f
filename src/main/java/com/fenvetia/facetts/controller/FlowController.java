/*
 * Keeps one process-wide controller that ties the local Realm store, a socket connection to the
 * server, a media cache and the UI together. Almost every public method builds a JSON envelope
 * from newRequest, nests a body under one operation key, adds the cached user token from
 * getUserToken, and passes it to sendRequest along with a response handler built with this
 * controller and the caller's Callback. sendRequest opens the socket on demand and throws
 * NotConnectedException when no connector exists, and each caller turns that into onError.
 * initInstance must run first, because dataAccess, sharedPrefs and context stay null until
 * initialize sets them. Connection listeners hear about opened and failed connections, and task
 * work is posted to the main thread through mainHandler.
 */
package com.fenvetia.facetts.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.ChatHelper;
import com.fenvetia.facetts.common.ChatRoomEvent;
import com.fenvetia.facetts.common.DebugLog;
import com.fenvetia.facetts.common.media.AssetManager;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.common.model.MediaToken;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.tasks.RefreshEventListTask;
import com.fenvetia.facetts.controller.tasks.SendLivePictureTask;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.socket.ResponseCallback;
import com.fenvetia.facetts.socket.SocketConnector;
import com.fenvetia.facetts.socket.SocketHandler;
import com.fenvetia.facetts.socket.SocketListener;
import com.fenvetia.facetts.ui.FacettsApplication;
import com.fenvetia.facetts.ui.discover2.items.DiscoverItem;
import com.fenvetia.facetts.ui.discover2.items.DiscoverList;
import com.fenvetia.facetts.ui.single.SingleTabType;
import com.fenvetia.facetts.util.ImageUtils;
import com.fenvetia.facetts.util.LinkTextCipher;
import com.fenvetia.facetts.util.NotConnectedException;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fenvetia.facetts.util.ServerAddress;

/**
 * Singleton reached through initInstance or getInstance, which are the only synchronized members;
 * every other field is read and written without locking.
 */
public class FlowController {
   /**
    * SharedPreferences key for the server config version, sent as "cf" by sendLogin and createUser
    * with "init" as the default when nothing is stored yet.
    */
   public static String CONFIG_VERSION_KEY = "facetts_config_version";
   public static String VERSION_KEY = "facetts_version";
   private static FlowController instance = null;
   /**
    * Static raw list shared across the process; startAsyncTask(Class) uses it as the task storage
    * whenever the caller gives none.
    */
   private static final List pendingTasks = new ArrayList();
   /**
    * Built once in initialize. initInstance treats a null value here as "not yet initialized", and
    * getRealm, getUserToken and isStoreReady all depend on it.
    */
   protected RealmDataController dataAccess;
   /**
    * Replaced by each openSocket or startForcedTask that builds a connector, and set to null by
    * closeSocket and by resumeSession in background mode; sendRequest refuses to send while it is
    * null.
    */
   protected SocketConnector connector;
   protected AssetManager imageStore;
   /**
    * Created lazily on the first connection attempt and then reused by every later
    * SocketConnector.
    */
   private SocketHandler socketFactory;
   /**
    * Created in initialize before any socket is opened, because every SocketConnector is built
    * with it.
    */
   private AsyncTaskQueue taskFactory;
   private DiscoverList discoverStore;
   /**
    * Default preferences, set in initialize; until then, any method that reads it fails with a
    * NullPointerException, and openSocket catches that and reports it as a failed connection.
    */
   SharedPreferences sharedPrefs;
   private ChatHelper commonPrefs;
   private Context context;
   /**
    * The only listener notified by updateDiscoverFacett; it stays null unless setCallback is
    * called.
    */
   private ActionListener callback;
   private boolean sleeping = false;
   private boolean initialized = false;
   /**
    * Raw list of ConnectionListener objects kept in registration order; addListener keeps each
    * listener at most once.
    */
   private List listeners = new ArrayList();
   /**
    * An empty string means the version has not been read yet; initialize fills it from the package
    * versionName, and it is sent as "v" on login and user creation.
    */
   private String appVersion = "";
   /**
    * Only startEventListRefresh reads or sets this private flag, and it only ever sets it to true,
    * so the refresh task starts at most once per controller.
    */
   private boolean refreshScheduled;
   private Typeface regularTypeface;
   private Typeface boldTypeface;
   private Typeface lightTypeface;

   /**
    * Returns "" when no context has been set yet; getStringById has no such check and throws in
    * that case.
    */
   public String getResourceString(int pResId) {
      return this.context != null ? this.context.getResources().getString(pResId) : "";
   }

   /**
    * The same FlowCallbacks instance is handed to every connector this controller builds, so
    * socket events from any connection come back to this object.
    */
   private SocketListener connectionListener = new FlowCallbacks(this);
   /**
    * Returns false when there is no connector; any Throwable thrown by isOpen is logged and
    * treated as a closed socket rather than passed to the caller.
    */
   public boolean isSocketOpen() {
      boolean b = false;
      if (connector != null) {
         try {
            b = connector.isOpen();
         } catch (Throwable t) {
            Log.e(getClass().getName(), "" + t.getMessage(), t);
         }
      }
      return b;
   }

   /**
    * Throws RuntimeException if called before initialize has created dataAccess.
    */
   public Realm getRealm() {
      if (dataAccess == null) {
         throw new RuntimeException(" Invalid state for dataAcces, must be initialized before");
      }

      return dataAccess.getRealm();
   }

   /**
    * Tells each registered listener that the connection is open, in the order they registered.
    */
   final void notifyOpenConnection() {
      Log.e(getClass().getName(), " tell open Con " + listeners.size());

      // The size is read again on every pass, so a listener added during a callback is also called
      // in this same round.
      for (int i = 0; i < listeners.size(); i++) {
         ConnectionListener connectionListener = (ConnectionListener) listeners.get(i);
         Log.e(getClass().getName(), " tell open Con ----------->" + connectionListener);

         connectionListener.onOpenConnection();
      }

   }

   boolean connectAllowed = true;


   /**
    * Within this class socketOngoing is set to true just before a connector is built and reset
    * only in the two catch blocks; while it is true, openSocket returns at once without trying
    * again.
    */
   boolean connecting = false;
   boolean socketOngoing = false;

   /**
    * Tries to start a new connection. It returns true when it builds a connector, when it skips
    * because one is already under way, when there is no reason to connect, and when there is no
    * network; it returns false only when an exception is caught. Callers therefore cannot use the
    * result to tell whether a connector now exists.
    */
   final boolean openSocket() {
      Log.i("FlowControler", "initSocketConnection : s:" + isSocketOpen() + " op: " + socketOngoing);

      try {
         // Set of pending message notifications, read with an empty-set default; a non-empty set
         // is one of the two reasons to connect.
         Set<String> checkM = sharedPrefs.getStringSet("checkMessageNotified", new HashSet<String>());
         if (socketOngoing) {
            Log.i("FlowControler", " socket is assummed to be ongoing so not trying to redo it ");
            return true;
         }
         // Connects only when BLE is ready or pending notifications exist. With BLE not ready and
         // an empty set, it returns true with no connector built and no listener told anything.
         if (!FacettsApplication.isBleReady() && checkM.size() == 0) {
            Log.i("FlowControler", " no reason to connects we sleep ");
            return true;
         }


         // When no network is available, no connector is built and listeners get onUnableToConnect
         // instead.
         if (ImageUtils.isNetworkAvailable(context)) {
            // The flag is raised before the connector is built, so a call made while construction
            // is still running returns early instead of building a second connector.
            socketOngoing = true;
            connecting = false;
            // The endpoint string goes through ServerAddress.of before the URI is parsed; a
            // malformed result throws and lands in the catch block below.
            URI url = new URI(ServerAddress.of("wss://f7.pm/control"));
            Log.i("FlowControler", "FlowControler - new Connector");
            if (socketFactory == null) {
               socketFactory = new SocketHandler(context);
            }


            // Built the same way as in startForcedTask except that the last argument is false here
            // and true there.
            connector = new SocketConnector(url, connectionListener, context, taskFactory, 5 * 60000, socketFactory, false);
         } else {
            Log.i("FlowControler", "FlowControler - unable to connect");

            notifyUnableToConnect();
         }
         return true;
      } catch (Throwable t) {
         connecting = false;
         socketOngoing = false;
         Log.e(getClass().getName(), "" + t.getMessage(), t);
         Log.i("FlowControler", "FlowControler - error");

         notifyUnableToConnect();
         return false;
      }
   }


   /**
    * Replaces any earlier listener; only updateDiscoverFacett calls it.
    */
   public void setCallback(ActionListener listener) {
      callback = listener;
   }


   /**
    * Uses List.contains, which relies on equals, so registering the same listener twice has no
    * effect.
    */
   public void addListener(ConnectionListener listener) {
      Log.i("FlowControler", "add listener " + listener);

      if (!listeners.contains(listener)) {
         listeners.add(listener);
      }
   }


   /**
    * Removes a listener if present; removing one that was never added does nothing.
    */
   public void removeListener(ConnectionListener listener) {
      Log.i("FlowControler", "remove listener " + listener);

      if (listeners.contains(listener)) {
         listeners.remove(listener);
      }
   }


   /**
    * Calls onUnableToConnect on every registered listener; openSocket calls it both when no
    * network is available and when an exception is caught.
    */
   final void notifyUnableToConnect() {
      Log.e(getClass().getName(), " warnCon " + listeners.size());

      for (int i = 0; i < listeners.size(); i++) {
         ConnectionListener connectionListener = (ConnectionListener) listeners.get(i);
         connectionListener.onUnableToConnect();
      }
   }


   /**
    * Empty on purpose: all setup happens in initialize, so an instance from getInstance alone has
    * no context, preferences or store.
    */
   private FlowController() {

   }

   public Context getContext() {
      return context;
   }



   /**
    * Re-authenticates the socket session with the token, app version, device model, stored config
    * version and the last acknowledged sequence number. Errors are only logged, because there is
    * no caller callback; LoginHandler deals with the reply.
    */
   final void sendLogin() {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("v", appVersion);
         requestBody.put("ua", Build.MODEL);
         requestBody.put("cf", sharedPrefs.getString(CONFIG_VERSION_KEY, "init"));
         // "seqnum" defaults to -1 when nothing is stored yet, and is sent as "ack".
         requestBody.put("ack", sharedPrefs.getInt("seqnum", -1));
         request.put("login", requestBody);
         sendRequest(request, new LoginHandler(this));

      } catch (Throwable t) {
         Log.e(getClass().getName(), "" + t.getMessage(), t);
      }
   }

   /**
    * Every request envelope starts with only the message type; each caller then adds exactly one
    * operation key that holds its body.
    */
   private JSONObject newRequest() {
      try {
         JSONObject request = new JSONObject();
         request.put("msgType", "REQ");
         return request;
      } catch (JSONException e) {
         //never
         throw new RuntimeException(e);
      }
   }

   /**
    * First tries to open a socket if the current one is not open, then checks only that a
    * connector exists. A connector that was just built but is not yet open still receives the
    * message.
    */
   private void sendRequest(JSONObject pRequest, ResponseCallback pCallback) throws NotConnectedException {
      if (!isSocketOpen()) {
         openSocket();
      }

      if (connector == null) {
         // only the request keys go into the message, the body carries the user token
         throw new NotConnectedException("connection is not opened while doing " + pRequest.names());
      }
      connector.sendMessage(pRequest, pCallback);

   }

   /**
    * Does nothing when the store returns no live-chat array; send failures are only logged because
    * no callback is involved.
    */
   final void sendCommunityBatchCheckIn() throws JSONException {
      JSONArray array = dataAccess.getLiveChatJson();
      if(array != null){
         JSONObject request = newRequest();
         try {
            JSONObject pRequestBody = new JSONObject();
            pRequestBody.put("token", getUserToken());
            pRequestBody.put("communities", array);
            request.put("communityBatchCheckIn", pRequestBody);
            sendRequest(request, new CommunityBatchCheckInCallback(this));
         } catch (Throwable t) {
            Log.e(getClass().getName(), "" + t.getMessage(), t);
         }
      }
   }


   /**
    * Checks for the default Realm file in the app files directory. If the check itself throws, it
    * returns true, so callers assume a store exists.
    */
   public static boolean hasRealmFile(Context context) {
      boolean yes = false;
      try {
         File f = new File(context.getFilesDir(), "default.realm");
         if (f.exists()) {
            yes = true;
         }
      } catch (Throwable t) {
         Log.e("checkrealm", "" + t.getMessage(), t);
         yes = true;
      }
      return yes;
   }

   /**
    * Sets up shared resources in dependency order: preferences and helper, typefaces, app version,
    * data store, task queue, optional socket, then the image store, which needs dataAccess. Each
    * heavy resource is created only when null, but context, sharedPrefs and commonPrefs are
    * replaced on every call.
    */
   private void initialize(Context pContext, boolean pSocket)
         throws IOException, KeyStoreException,
         NoSuchAlgorithmException, UnrecoverableKeyException,
         CertificateException {

      this.context = pContext;
      this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(pContext);
      this.commonPrefs = new ChatHelper(pContext);

      DebugLog.log("FlowControler - init", "new config");

      // All three typefaces are loaded together, and only on the first initialize, because
      // lightTypeface is the only one checked.
      if (lightTypeface == null) {
         regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "centurygothicregularmartin.ttf");
         boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "centurygothicboldmartin.ttf");
         lightTypeface = Typeface.createFromAsset(getContext().getAssets(), "centurygothicregularmartin.ttf");
      }



      // If reading the package info fails, appVersion stays empty, and the next initialize tries
      // again.
      if (appVersion.length() == 0) {
         try {
            PackageInfo pInfo = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
            appVersion = pInfo.versionName;
         } catch (Throwable e) {
            Log.e(getClass().getName(), "" + e.getMessage(), e);
         }
      }

      if (dataAccess == null) {
         dataAccess = new RealmDataController(pContext);

         DebugLog.log("FlowControler - init", "new DataAccess");

      }

      DebugLog.log("FlowControler - init", "dataAccess ok");


      // Must exist before ensureSocketConnection below, because openSocket passes taskFactory into
      // the new connector.
      if (taskFactory == null) {
         taskFactory = new AsyncTaskQueue();

         DebugLog.log("FlowControler - init", "new AsyncTaskFactory");

      }

      DebugLog.log("FlowControler - init", "asyncTaskFactory ok");


      // The socket is opened before imageStore is created, so socket callbacks that arrive right
      // away can still find a null image store.
      if (pSocket) {
         ensureSocketConnection();
      }

      DebugLog.log("FlowControler - init", "initSocketConnection ok");


      // Built with dataAccess, which is already non-null at this point.
      if (imageStore == null) {
         imageStore = new AssetManager(pContext.getFilesDir().getAbsolutePath(), pContext.getCacheDir().getAbsolutePath(), dataAccess, pContext);

         DebugLog.log("FlowControler - init", "imageStore");

      }
      DebugLog.log("FlowControler - init", "imageStore ok");

      initialized = true;
   }

   /**
    * Runs initialize only while dataAccess is null, so a later call with a different context keeps
    * the first context. When pSocket is true on the first call, ensureSocketConnection runs twice;
    * the second call either finds the socket open or returns early because socketOngoing is
    * already set.
    */
   public static synchronized FlowController initInstance(Context pCtx, boolean pSocket)
         throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
      if (instance == null) {
         instance = new FlowController();

      }

      if (instance.dataAccess == null) {
         instance.initialize(pCtx, pSocket);
      }

      if (pSocket) {
         instance.ensureSocketConnection();
      }

      return instance;
   }


   /**
    * May return a new, uninitialized instance; any method that reaches dataAccess, sharedPrefs or
    * context will then fail until initInstance runs.
    */
   public static synchronized FlowController getInstance() {
      if (instance == null) {
         instance = new FlowController();
      }

      return instance;
   }

   /**
    * Waiting state that handleFacettEvent completes once an event arrives carrying a matching
    * token; nothing in this class clears it.
    */
   ControllerState pendingEvent;


   /**
    * Only the token, pseudo and fid go to the server; the facett name, avatar, status, flags and
    * display name travel inside PseudoAssociateResponse for use when the reply arrives.
    */
   void associatePseudo(final String pFid, final String pFacettName, final String pPseudo, final String pAvatarBin, final String pStatus, final boolean pSpecial, final boolean pAutoFriend, String pDisplayName, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("pseudo", pPseudo);
         requestBody.put("fid", pFid);

         request.put("pseudoAssociate", requestBody);
         sendRequest(request, new PseudoAssociateResponse(this, pFid, pPseudo, pFacettName, pAvatarBin, pStatus, pDisplayName, pSpecial, pAutoFriend, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }


   /**
    * Same shape as associatePseudo, but under the allocate operation and with
    * PseudoAllocateCallback carrying the remaining arguments.
    */
   protected void allocatePseudo(final String pFid, final String pFacettName, String pPseudo, final String pAvatarBin, final String pStatus, final boolean pSpecial, final boolean pAutoFriend, String pDisplayName, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("pseudo", pPseudo);
         requestBody.put("fid", pFid);

         request.put("pseudoAllocate", requestBody);
         sendRequest(request, new PseudoAllocateCallback(this, pFid, pFacettName, pPseudo, pAvatarBin, pStatus, pSpecial, pAutoFriend, pDisplayName, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Takes whatever inactive facett id the store holds right now and asks the server to activate
    * it; all the creation details are kept in ActivateFacettCallback.
    */
   private void activateFacett(String pFacettName, String pAvatarBin, String pStatus, boolean pSpecial, boolean pAutoFriend, String pDisplayName, String pTitle, boolean pPseudo, Callback pCallback) {
      String fid = dataAccess.getInactiveFacettFid();
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", fid);

         request.put("activateFacett", requestBody);
         sendRequest(request, new ActivateFacettCallback(this, fid, pAvatarBin, pStatus, pSpecial, pAutoFriend, pFacettName, pPseudo, pDisplayName, pTitle, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * ChainedCreateCallback is given every creation argument, so the allocation reply can carry
    * them forward.
    */
   public void createFacett(String pFacettName, String pAvatarBin, String pStatus, boolean pSpecial, boolean pAutoFriend, String pDisplayName, String pTitle, boolean pPseudo, Callback pCallback) {
      // without an inactive facett, allocate first and activate afterwards
      if (dataAccess.getInactiveFacettFid() == null) {
         allocateFacetts(new ChainedCreateCallback(this, pFacettName, pAvatarBin, pStatus, pSpecial, pAutoFriend, pDisplayName, pTitle, pPseudo, pCallback));
      } else {
         activateFacett(pFacettName, pAvatarBin, pStatus, pSpecial, pAutoFriend, pDisplayName, pTitle, pPseudo, pCallback);
      }
   }

   /**
    * Null until initialize has loaded the fonts.
    */
   public Typeface getLightTypeface() {
      return lightTypeface;
   }

   public Typeface getRegularTypeface() {
      return regularTypeface;
   }

   public Typeface getBoldTypeface() {
      return boldTypeface;
   }


   /**
    * Passes the caller's Realm through to the data store; may return null when no facett has that
    * id.
    */
   public Facett findFacett(final Realm pRealm, final String pUid) {
      return dataAccess.getFacett(pRealm, pUid);
   }

   /**
    * Throws Error, not Exception, when the facett is missing, so callers that catch Exception will
    * not intercept it; use findFacett when null is an acceptable result.
    */
   public Facett getFacett(final Realm pRealm, final String pUid) {
      Facett facett = findFacett(pRealm, pUid);
      if (facett != null) {
         return facett;
      }

      throw new Error(" DEBUG EMPTY FACETT HERRE  " + pUid);

   }

   /**
    * Delegates to the store's find-or-create lookup, passing the flag through.
    */
   public Facett getFacettWithFlag(final Realm pRealm, final String pUid, final boolean pFlag) {
      Facett facett = dataAccess.findOrCreateFacett(pRealm, pUid, pFlag);
      return facett;

   }

   /**
    * Unlike getResourceString, this throws when no context has been set.
    */
   public String getStringById(int pStringId) {
      return getContext().getResources().getString(pStringId);

   }

   /**
    * The context argument is used only when no helper exists yet; initialize later replaces the
    * helper with one built from its own context.
    */
   public ChatHelper getPreferenceStore(Context pContext) {
      if (commonPrefs == null) {
         commonPrefs = new ChatHelper(pContext);
      }

      return commonPrefs;
   }

   /**
    * Completes pendingEvent only when the id matches its token. pFid must be non-null, because
    * equals is called on it.
    */
   public void handleFacettEvent(String pFid) {
      if (pendingEvent != null && pFid.equals(pendingEvent.token)) {
         pendingEvent.state.onFinish();
      }
   }



   /**
    * Sends no user token, since this request creates the user; the device language is lower-cased
    * and sent along with the app version, model and config version.
    */
   public void createUser(Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("lang", Locale.getDefault().getLanguage().toLowerCase());
         requestBody.put("v", appVersion);
         requestBody.put("ua", Build.MODEL);
         requestBody.put("cf", sharedPrefs.getString(CONFIG_VERSION_KEY, "init"));

         request.put("createUser", requestBody);

         sendRequest(request, new UserCreateCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }


   /**
    * Same as the two-argument form, using the shared static pendingTasks list.
    */
   public void startAsyncTask(Class pTaskClass) {
      startAsyncTask(pTaskClass, pendingTasks);
   }

   /**
    * Bound to the main looper when the controller is constructed, so every runnable posted through
    * it runs on the UI thread in the order it was posted.
    */
   private Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Returns right away; StartTaskRunnable receives the task class and storage list and runs later
    * on the main thread.
    */
   public void startAsyncTask(Class pTaskClass, List pStorage) {

      mainHandler.post(new StartTaskRunnable(this, pTaskClass, pStorage));
   }

   /**
    * Posts a ReleaseRunnable for the id to the main thread instead of acting right away.
    */
   public void scheduleRefresh(String pFid) {
      mainHandler.post(new ReleaseRunnable(this, pFid));
   }

   /**
    * The first call posts RefreshEventListTask; every later call does nothing, because
    * refreshScheduled is never reset here.
    */
   public void startEventListRefresh() {
      if (!refreshScheduled) {
         startAsyncTask(RefreshEventListTask.class);
         refreshScheduled = true;
      }
   }

   /**
    * Sends the pseudo exactly as given, unlike checkPseudo, which normalizes it first.
    */
   public void checkPseudoAvailable(String pPseudo, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("pseudo", pPseudo);
         request.put("pseudoCheck", requestBody);

         sendRequest(request, new PseudoCheckAltCallback(this, pCallback, pPseudo));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The recovery token is sent under the login operation together with the current user token. On
    * failure, onError gets a null Throwable, unlike most other methods.
    */
   public void loginWithRecoveryToken(String pRecToken, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("recoveryToken", pRecToken);
         request.put("login", requestBody);


         sendRequest(request, new LoginCallback(this, pCallback));

      } catch (Throwable t) {
         Log.e(getClass().getName(), "" + t.getMessage(), t);

         pCallback.onError(t.getMessage(), null);
      }
   }

   /**
    * Acts only on an open, secure connection. When the "BACKGROUND" preference is false, it logs
    * in again on that connection; when it is true, it closes the connector and drops the
    * reference, so the next request has to reconnect.
    */
   public void resumeSession() {

      if (isSocketOpen() && connector.isSecure() ) {
         if(!  sharedPrefs.getBoolean("BACKGROUND", false)){
            sendLogin();
         }else{
            connector.closeAll();
            connector = null;

         }

      }
   }

   /**
    * Reads the token through getInstance, which returns this same singleton when it is used as
    * intended.
    */
   public void lookupPseudo(String pPseudo, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", FlowController.getInstance().getUserToken());
         requestBody.put("pseudo", pPseudo);
         request.put("lookup", requestBody);
         sendRequest(request, new LookupCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The normalized name is both sent and handed to PseudoCheckCallback, so the reply is matched
    * against the form the server saw.
    */
   public void checkPseudo(String pPseudo, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         String pseudonym = LinkTextCipher.normalizeName(pPseudo);

         requestBody.put("pseudo", pseudonym);
         request.put("pseudoCheck", requestBody);

         sendRequest(request, new PseudoCheckCallback(this, pCallback, pseudonym));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * "replace" is false here, while updateGroupChatDetails sends true for the same kind of details
    * update.
    */
   public void updateFacettDetails(String pFid, JSONObject pDetails, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("replace", false);
         requestBody.put("details", pDetails);

         request.put("updateFacettDetails", requestBody);
         sendRequest(request, new UpdateFacettDetailsResponse(this, pCallback, pFid));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Calls openSocket only when the socket is not reported open; the return value is ignored.
    */
   private void ensureSocketConnection() {
      if (!isSocketOpen()) {
         Log.i(getClass().getName(), "initSocketConnection");
         openSocket();
      }

   }

   /**
    * When the socket is already open, listeners are told straight away instead of reconnecting.
    * Without a context, it only logs, because openSocket would fail on the network check.
    */
   public void restoreConnection() {
      if (context != null) {
         if (!isSocketOpen()) {
            openSocket();
         } else {
            notifyOpenConnection();
         }
      } else {
         Log.e(getClass().getName(), "init() context == null");
      }

   }


   /**
    * Public entry point that opens a socket only when none is open.
    */
   public void reconnect() {
      ensureSocketConnection();
   }



   /**
    * Throws a NullPointerException when called before initialize.
    */
   public boolean isStoreReady() {
      return this.dataAccess.hasAnyUser();
   }


   /**
    * The invite code is sent only when non-empty; a null code throws inside the try block and is
    * reported through onError.
    */
   public void friendingRequest(final String pFid, final String pDestFid, final String pInvitCode, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pDestFid);
         if (pInvitCode.length() > 0) {
            requestBody.put("inviteCode", pInvitCode);
         }

         request.put("friendingReq", requestBody);

         sendRequest(request, new SendFriendingReqCallback(this, pCallback, pFid, pDestFid));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }


   /**
    * "autoFriend" and "resend" are added only when their flags are true and are otherwise left
    * out, not sent as false.
    */
   public void friendingForward(String pFid, String pCid, String pReco, boolean pAsk, boolean pMul, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pCid);
         requestBody.put("reco", pReco);
         if (pAsk) {
            requestBody.put("autoFriend", true);
         }
         if (pMul) {
            requestBody.put("resend", true);
         }

         request.put("friendingForward", requestBody);

         sendRequest(request, new ErrorCodeHandler(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Requests the friending list for one facett; FriendingListCallback handles the reply.
    */
   public void friendingList(String pFid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);

         request.put("friendingList", requestBody);

         sendRequest(request, new FriendingListCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The removal reply goes to SendFriendingAckKoCallback.
    */
   public void friendingRemove(String pFid, String pCid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pCid);

         request.put("friendingRemove", requestBody);

         sendRequest(request, new SendFriendingAckKoCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The accept flag is always sent explicitly, and the destination and own fid are passed to the
    * callback in that order.
    */
   public void friendingAck(final String pFid, final String pDestFid, final boolean pAccept, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pDestFid);
         requestBody.put("accept", pAccept);


         request.put("friendingAck", requestBody);

         sendRequest(request, new SendFriendingAckCallback(this, pCallback, pDestFid, pFid));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Maps the arguments onto binary fields: attached data as binaryToken, signature as
    * encryptedBinaryToken, thumb as binaryInfo, full image as snapBinaryInfo, cipher as
    * encryptedSnapBinaryToken, plus the binary type.
    */
   public void sendMessage(String pFid, String pDestFid, String pAttachedData, String pSignature2Check,  String pThumb, String pFullImg, String pCiphAndSign, String pBinType, final boolean pIsMul, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pDestFid);

         requestBody.put("binaryToken", pAttachedData);
         requestBody.put("encryptedBinaryToken", pSignature2Check);
         requestBody.put("binaryInfo", pThumb);
         requestBody.put("snapBinaryInfo", pFullImg);
         requestBody.put("encryptedSnapBinaryToken", pCiphAndSign);
         requestBody.put("binaryType", pBinType);
         if (pIsMul) {
            requestBody.put("resend", true);
         }

         request.put("sendMessage", requestBody);
         sendRequest(request, new SendPictureMessageQuietCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Like sendMessage, but with only the three binary fields and a different reply handler.
    */
   public void sendPictureMessage(String pFid, String pDestFid, String pAttachedData, String pSignedData, String pUpladedBinaryToken, final boolean pIsMul, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pDestFid);

         requestBody.put("binaryToken", pAttachedData);
         requestBody.put("encryptedBinaryToken", pSignedData);
         requestBody.put("binaryInfo", pUpladedBinaryToken);
         if (pIsMul) {
            requestBody.put("resend", true);
         }

         request.put("sendMessage", requestBody);
         sendRequest(request, new SendPictureMessageCallback(this, pCallback));

      } catch (Throwable t) {
         Log.i("sendPictureMessage", "send ko " + t.getMessage());
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The rich payload string is parsed into a JSON object, so invalid JSON fails before anything
    * is sent and comes back through onError.
    */
   public void sendRichMessage(String pFid, String pDestFid, String pRich, final boolean pIsMul, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pDestFid);

         JSONObject json2s = new JSONObject(pRich);
         requestBody.put("rich", json2s);

         if (pIsMul) {
            requestBody.put("resend", true);
         }

         request.put("sendMessage", requestBody);
         sendRequest(request, new SendMessageResultHandler(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }



   /**
    * Marks the body with a fixed "Encrypted" value and puts the signed payload beside it.
    */
   public void sendEncryptedMessage(String pFid, String pDestFid, String pVDataWithSig, final boolean pIsMul, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pDestFid);

         requestBody.put("MyMsg", "Encrypted");
         requestBody.put("MyEncrMsg", pVDataWithSig);
         if (pIsMul) {
            requestBody.put("resend", true);
         }

         request.put("sendMessage", requestBody);
         sendRequest(request, new SendMessageHandler(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Collects the usage counters stored in preferences under tab tags and fixed keys, and adds
    * only those above zero. For example, a chat-room count of 3 with every other count at 0 sends
    * a body holding just that counter and the token; when all counts are 0, nothing is sent and
    * onDone("") is called right away.
    */
   public void sendClientStats(Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         int c = sharedPrefs.getInt(SingleTabType.CHATROOM.getTag(), 0);
         if (c > 0) {
            requestBody.put("f7scCRoom", c);
         }

         c = sharedPrefs.getInt(SingleTabType.DISCOVER.getTag(), 0);
         if (c > 0) {
            requestBody.put("f7scCon", c);
         }
         c = sharedPrefs.getInt(SingleTabType.LIVE.getTag(), 0);
         if (c > 0) {
            requestBody.put("f7scLive", c);
         }
         c = sharedPrefs.getInt(SingleTabType.OFFLINE.getTag(), 0);
         if (c > 0) {
            requestBody.put("f7scOffl", c);
         }
         c = sharedPrefs.getInt(SingleTabType.CONTACTS.getTag(), 0);
         if (c > 0) {
            requestBody.put("f7scContact", c);
         }

         c = sharedPrefs.getInt("shaked_tag", 0);
         if (c > 0) {
            requestBody.put("f7scShake", c);
         }

         c = sharedPrefs.getInt("my_facetts_tag", 0);
         if (c > 0) {
            requestBody.put("f7scGrid", c);
         }
         c = sharedPrefs.getInt("plus_tag", 0);
         if (c > 0) {
            requestBody.put("f7scAddCt", c);
         }
         c = sharedPrefs.getInt("qr_tag", 0);
         if (c > 0) {
            requestBody.put("f7scAddCtQR", c);
         }
         c = sharedPrefs.getInt("search_tag", 0);
         if (c > 0) {
            requestBody.put("f7scAddCtSearch", c);
         }
         c = sharedPrefs.getInt("discover_tag", 0);
         if (c > 0) {
            requestBody.put("f7scAddCtDisco", c);
         }
         c = sharedPrefs.getInt("radar_tag", 0);
         if (c > 0) {
            requestBody.put("f7scAddCtRadar", c);
         }
         c = sharedPrefs.getInt("services_tag", 0);
         if (c > 0) {
            requestBody.put("f7scAddCtServ", c);
         }


         c = sharedPrefs.getInt("invit_tag", 0);
         if (c > 0) {
            requestBody.put("f7scInvit", c);
         }

         c = sharedPrefs.getInt("network_tag", 0);
         if (c > 0) {
            requestBody.put("f7scNetSearch", c);
         }

         // This length check runs before the token is added, so only real counters decide whether
         // a request goes out.
         if (requestBody.length() > 0) {
            requestBody.put("token", getUserToken());
            request.put("clientStats", requestBody);
            sendRequest(request, new ClearPreferencesCallback(this, pCallback));
         } else {
            pCallback.onDone("");
         }

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * A missing token does not stop the report: if getUserToken throws, for example before
    * initialize, the body is sent without a token.
    */
   public void sendCrashReport(String pReport, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         try{
            requestBody.put("token", getUserToken());
         }catch(Throwable t){//notoken ok
         }
         requestBody.put("report", pReport);
         request.put("crash", requestBody);
         sendRequest(request, new CrashReportCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }


   /**
    * Requests one sticker pack by id.
    */
   public void stickersPack(String pPkId, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("packID", pPkId);
         request.put("stickers", requestBody);
         sendRequest(request, new StickerPackCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Sends the marked message id under the "sendMessageKif" operation.
    */
   public void sendMessageKif(String pFid, String pDestFid, String pMarkId, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pDestFid);
         requestBody.put("markedID", pMarkId);


         request.put("sendMessageKif", requestBody);
         sendRequest(request, new SendChallengeCreateAltCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Always sends a delete edit with an edit id of "0" for the marked message.
    */
   public void sendMessageEdit(String pFid, String pDestFid, String pMarkId, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pDestFid);
         requestBody.put("markedID", pMarkId);
         requestBody.put("eType", "delete");
         requestBody.put("eID", "0");


         request.put("sendMessageEdit", requestBody);
         sendRequest(request, new SendChallengeCreateCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }


   /**
    * Read and received acknowledgements send the same body under different operation keys and
    * handlers.
    */
   public void sendMessageReadAck(String pFid, String pDestFid, String pMarkId, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pDestFid);
         requestBody.put("markedID", pMarkId);

         request.put("sendMessageReadACK", requestBody);
         sendRequest(request, new ReadAckHandler(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   public void sendMessageReceivedAck(String pFid, String pDestFid, String pMarkId, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pDestFid);
         requestBody.put("markedID", pMarkId);

         request.put("sendMessageReceivedACK", requestBody);
         sendRequest(request, new ReceivedAckHandler(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Uses the same "sendMessage" operation as plain messages, telling it apart by the "response"
    * field.
    */
   public void sendMessageResponse(String pFid, String pDestFid, String pResponse, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pDestFid);
         requestBody.put("response", pResponse);

         request.put("sendMessage", requestBody);
         sendRequest(request, new SendChallengeReplyCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Describes the reported message by its sender, marked id and destination, together with the
    * free-text report.
    */
   public void reportMessage(String pFid, String pSender, String pText, String pMarkId, String pCid, final Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("reportedSender", pSender);
         requestBody.put("reportedMarkedID", pMarkId);
         requestBody.put("reportedDest", pCid);
         requestBody.put("report", pText);


         request.put("reportMessage", requestBody);
         sendRequest(request, new ReportMessageCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Registers a push-notification token with a fixed type and a dev flag that is always false.
    */
   public void addTokenNotif(String pToken, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("ntoken", pToken);
         requestBody.put("ntype", "gcm");
         requestBody.put("isDev", false);

         request.put("addTokenNotif", requestBody);
         sendRequest(request, new SendAddTokenNotifCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Each destination id becomes one hit object, and all hits share the same time value. Two ids
    * produce two hits with equal "time"; an empty list still sends an empty "hits" array.
    */
   public void nearbyHits(String pFid, List<String> cIds, long pTimeValue, String pBlePwd, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);

         JSONArray array = new JSONArray();
         for (String s : cIds) {
            JSONObject arrayElement = new JSONObject();
            arrayElement.put("dest", s);
            arrayElement.put("time", pTimeValue);
            array.put(arrayElement);
         }

         requestBody.put("hits", array);
         requestBody.put("ble", pBlePwd);

         request.put("nearbyHits", requestBody);
         sendRequest(request, new CheckInCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The OR keywords go as given, and results are capped at 30 through "limit".
    */
   public void searchDiscovery(List<String> pKeywordsOr, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());

         requestBody.put("orKeywords", new JSONArray(pKeywordsOr));
         requestBody.put("limit", 30);

         request.put("searchDiscovery", requestBody);
         sendRequest(request, new GroupChatRemoveStrictCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Splits the text on StringTokenizer's default whitespace delimiters, so "red  car" becomes
    * ["red","car"] and an empty string sends an empty array.
    */
   public void searchDiscoveryAnd(String pKeywordsAnd, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());

         ArrayList<String> array = new ArrayList<>();
         if (pKeywordsAnd.length() > 0) {
            StringTokenizer st = new StringTokenizer(pKeywordsAnd);
            while (st.hasMoreElements()) {
               array.add(st.nextToken());
            }
         }

         requestBody.put("andKeywords", new JSONArray(array));
         requestBody.put("limit", 30);

         request.put("searchDiscovery", requestBody);
         sendRequest(request, new SearchDiscoveryCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Same tokenizing and limit as searchDiscoveryAnd, but under the network search operation and
    * handler.
    */
   public void networkSearch(String pKeywordsAnd, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());

         ArrayList<String> array = new ArrayList<>();
         if (pKeywordsAnd.length() > 0) {
            StringTokenizer st = new StringTokenizer(pKeywordsAnd);
            while (st.hasMoreElements()) {
               array.add(st.nextToken());
            }
         }

         requestBody.put("andKeywords", new JSONArray(array));
         requestBody.put("limit", 30);

         request.put("networkSearch", requestBody);
         sendRequest(request, new SearchNetworkCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Only the fid, destination and marked id reach the store, which updates the binary state of
    * that message.
    */
   public void saveMessage(String pFid, String pDestFid, String pMarkedId, String pText) {
      dataAccess.updateBinaryState(pFid, pDestFid, pMarkedId);
   }

   /**
    * Both bounds are parsed as int before sending, so "12" and "15" go out as numbers, and a
    * non-numeric bound fails into onError.
    */
   public void resendMessage(String pSeqBeg, String pSeqEnd, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("startSequence", Integer.parseInt(pSeqBeg));
         requestBody.put("endSequence", Integer.parseInt(pSeqEnd));

         request.put("resendMessage", requestBody);
         sendRequest(request, new ResendMessageCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Checks the facett out of the community given by pCid.
    */
   public void checkOutCommunity(String pFid, String pCid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("cid", pCid);

         request.put("communityCheckOut", requestBody);
         sendRequest(request, new CommunityCheckOutCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Asks the server to terminate one facett; TerminateFacettCallback handles the reply.
    */
   public void terminateFacett(String pFid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);


         request.put("terminateFacett", requestBody);
         sendRequest(request, new TerminateFacettCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The same body as friendingPromote, but sent as the promote acknowledgement with its own reply
    * handler.
    */
   public void promoteFriendingAck(String pFid, String pCid, String pFacettIdPromote, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pCid);
         requestBody.put("fidPromote", pFacettIdPromote);

         request.put("friendingPromoteAck", requestBody);
         sendRequest(request, new SendFriendingPromoteAckCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   public void friendingPromote(String pFid, String pCid, String pFacettIdPromote, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("dest", pCid);
         requestBody.put("fidPromote", pFacettIdPromote);

         request.put("friendingPromote", requestBody);
         sendRequest(request, new SendFriendingPromoteAckSimpleCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Sends the refresh token under "oneTimeToken" together with the user token.
    */
   public void facettRefresh(String pFacRefToken, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("oneTimeToken", pFacRefToken);

         request.put("facettRefresh", requestBody);
         sendRequest(request, new FacettRefreshCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Asks for several facetts in one request; the single-fid methods below share this operation
    * key and differ only in the body shape and in which handler reads the reply.
    */
   public void getFacettDetails(String[] pFids, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fids", new JSONArray(Arrays.asList(pFids)));

         request.put("getFacettDetails", requestBody);
         sendRequest(request, new MultiFacettDetailsHandler(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The fid is passed to the handler as well as sent.
    */
   public void fetchFacettById(String pFid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);

         request.put("getFacettDetails", requestBody);
         sendRequest(request, new FacettDetailsHandler(this,pFid, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }


   public void fetchFacettDetailsAsync(String pFid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);

         request.put("getFacettDetails", requestBody);
         sendRequest(request, new OfflineFacettDetailsHandler(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   public void fetchFacettSnapshot(String pFid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);

         request.put("getFacettDetails", requestBody);
         sendRequest(request, new RawFacettDetailsHandler(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   public void fetchFacettInfo(String pFid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);

         request.put("getFacettDetails", requestBody);
         sendRequest(request, new ServiceFacettDetailsHandler(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Asks the server for a new recovery token for the current user.
    */
   public void generateRecoveryToken(Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());

         request.put("recoveryGenerateToken", requestBody);
         sendRequest(request, new RecoveryGenerateTokenCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Sends only the user token under the recovery flush operation.
    */
   public void flushRecovery(Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());

         request.put("recoveryFlush", requestBody);
         sendRequest(request, new RecoveryFlushCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Sends no user token, because this call restores access; the master token goes under "pseudo"
    * and the recovery token under "oneTimeToken".
    */
   public void redeemRecoveryToken(String pRecoveryToken, String pMasterToken, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("oneTimeToken", pRecoveryToken);
         requestBody.put("pseudo", pMasterToken);

         request.put("recoveryToken", requestBody);
         sendRequest(request, new RecoveryTokenCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The fid is given to the reply handler as well as sent.
    */
   public void groupChatList(String pFid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);

         request.put("groupChatList", requestBody);
         sendRequest(request, new RecoveryTokenCallback2(this,pFid, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The member to add goes under "fiddst" and the group under "gid"; removal below uses the same
    * body shape.
    */
   public void groupChatAddMember(String pFid, String pCid, String gid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("gid", gid);
         requestBody.put("fiddst", pCid);


         request.put("groupChatAddMember", requestBody);
         sendRequest(request, new GroupChatRemoveLenientCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   public void groupChatRemoveMember(String pFid, String pCid, String gid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("gid", gid);
         requestBody.put("fiddst", pCid);


         request.put("groupChatRemoveMember", requestBody);
         sendRequest(request, new GroupChatRemoveCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The chat id is sent as "gid", and the fid, chat id and event type are given to the reply
    * handler.
    */
   public void getGroupChatDetails(String pFid, String pCid, ChatRoomEvent pType, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("gid", pCid);

         request.put("groupChatGetDetails", requestBody);
         sendRequest(request, new GroupChatGetDetailsCallback(this, pFid, pCid, pType, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Closes a group chat by gid only, with no fid.
    */
   public void groupChatClose(String pCid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("gid", pCid);

         request.put("groupChatClose", requestBody);
         sendRequest(request, new GroupChatRemoveQuietCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }


   /**
    * "replace" is true, unlike the facett and community detail updates.
    */
   public void updateGroupChatDetails(String pChatRoomId, JSONObject pDetails, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("gid", pChatRoomId);
         requestBody.put("details", pDetails);
         requestBody.put("replace", true);

         request.put("groupChatUpdateDetails", requestBody);
         sendRequest(request, new GroupChatRemoveRawCallback(this, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Writes the token and fid straight into the caller's details object and sends that object as
    * the body, so the caller's object is changed and the same instance is handed to the callback.
    */
   public void createGroupChat(String pFid, JSONObject pDetails, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         pDetails.put("token", getUserToken());
         pDetails.put("fid", pFid);

         request.put("groupChatCreate", pDetails);
         sendRequest(request, new GroupChatCreateCallback(this, pFid, pDetails, pCallback));

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The first argument is sent as "fid" and the second as "dest"; the challenge details always
    * carry the same fixed type, and the challenge name goes only to the reply handler.
    */
   public void createChallenge(String pCid, String pType, String pChallName, boolean pMul, final Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pCid);
         requestBody.put("dest", pType);

         if (pMul) {
            requestBody.put("resend", true);
         }

         JSONObject json = new JSONObject();

         json.put("type", "ShiFuMi");

         requestBody.put("details", json);
         request.put("challengeCreate", requestBody);
         sendRequest(request, new ChallengeCreateCallback(this, pChallName, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The banned member goes under "fiddst" and the community under "cid".
    */
   public void communityBanMember(String pFid, String pCid, String pChatRoomId, final Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("fiddst", pCid);
         requestBody.put("cid", pChatRoomId);

         request.put("communityBanMember", requestBody);
         sendRequest(request, new SendChallengeAckCallback(this, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }



   /**
    * Needs only the user token; createFacett calls it when the store has no inactive facett id.
    */
   public void allocateFacetts(Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());

         request.put("allocateFacetts", requestBody);
         sendRequest(request, new AllocateFacettsResponse(this, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }


   /**
    * Asks the server to allocate a binary slot; SaveFacettImageResponse handles the reply.
    */
   public void allocateBinary(Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());

         request.put("allocateBinary", requestBody);
         sendRequest(request, new SaveFacettImageResponse(this, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   public void communityList(String pFid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);

         request.put("communityList", requestBody);
         sendRequest(request, new CommunityListCallback(this,pFid, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The check-in time is sent as given, and the community and facett ids also go to the reply
    * handler.
    */
   public void communityCheckIn(String pFid, String pCid, long pTimestamp, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("cid", pCid);
         requestBody.put("time", pTimestamp);

         request.put("communityCheckIn", requestBody);
         sendRequest(request, new CommunityCheckInCallback(this, pCallback, pCid, pFid));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }


   /**
    * The anonymity flag is sent as "quiet", and the message field is always empty.
    */
   public void communityBlast(String pFid, String pCid, boolean pAnon, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("quiet", pAnon);
         requestBody.put("cid", pCid);
         requestBody.put("MyMsg", "");

         request.put("communityBlast", requestBody);
         sendRequest(request, new LiveCreateStatusCallback(this, pCallback, pCid));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   public void communityClose(String pCid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("cid", pCid);

         request.put("communityClose", requestBody);
         sendRequest(request, new CommunityCloseCallback(this, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Only the fid and details are sent; the picture and the public flag go only to
    * LiveCreateCallback.
    */
   public void createCommunity(String pFid, boolean isPublic, JSONObject pDetails, Bitmap pPic, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("details", pDetails);


         request.put("communityCreate", requestBody);
         sendRequest(request, new LiveCreateCallback(this, pFid, pDetails, pPic, isPublic, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The caller's array of communities is sent as-is.
    */
   public void communityStatus(JSONArray pJsonArray, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("communities", pJsonArray);

         request.put("communityStatus", requestBody);
         sendRequest(request, new CommunityStatusCallback(this, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }



   /**
    * The chat-room flag is sent as "discoveryBySearch" and the anonymity flag as "autoFriend".
    */
   public void updateFacett(String pFid, boolean pchatRoom, boolean pAnon, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("discoveryBySearch", pchatRoom);
         requestBody.put("autoFriend", pAnon);

         request.put("updateFacett", requestBody);
         sendRequest(request, new UpdateFacettDetailsDoneResponse(this, pCallback, pFid));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The server field is the inverse of the argument: accept true sends "pause" false.
    */
   public void updateCommunityConf(String pCid, boolean pAccept, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("cid", pCid);
         requestBody.put("pause", !pAccept);

         request.put("communityUpdateConf", requestBody);
         sendRequest(request, new LivePauseCallback(this, pCid, pAccept, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }


   /**
    * Creates a network for the fid; the fid also goes to the reply handler.
    */
   public void createNetwork(String pFid, Callback pCallback) {
      JSONObject request = newRequest();
      try {

         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);

         request.put("networkCreate", requestBody);
         sendRequest(request, new UpdateFacettDetailsSaveResponse(this, pFid, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }


   /**
    * Merges the details because "replace" is false.
    */
   public void updateCommunityDetails(String pCid, JSONObject pDetails, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("cid", pCid);
         requestBody.put("details", pDetails);
         requestBody.put("replace", false);

         request.put("communityUpdateDetails", requestBody);
         sendRequest(request, new GroupChatRemoveCallback2(this, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The notification mode string is sent as given.
    */
   public void communityUpdateNotif(String pFid, String pNotifMode, String pCid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("mode", pNotifMode);
         requestBody.put("cid", pCid);


         request.put("communityUpdateNotif", requestBody);
         sendRequest(request, new CommunityUpdateNotifCallback(this, pCallback, pCid));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Sends the current device language; there is no caller callback, so failures are only logged.
    */
   public void updateConf() {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("lang", Locale.getDefault().getLanguage().toLowerCase());

         request.put("updateConf", requestBody);
         sendRequest(request, new UpdateConfCallback(this));
      } catch (Throwable t) {
         Log.e(getClass().getName(), "" + t.getMessage(), t);
      }
   }

   /**
    * Counts up on each returned token. After a load, calls one through eleven return the cached
    * value, and the twelfth sees a count of 11 and reloads. When the store has no token, the
    * placeholder is returned, the count stays the same, and every call tries the store again.
    */
   public String getUserToken() {

      // reload the stored token after 10 uses or while it starts with "N"
      if (userToken == null || tokenUseCount>10|| userToken.startsWith("N") ) {
         userToken = dataAccess.getApiToken();
         tokenUseCount = 0;
      }


      String token;
      if (userToken == null) {
         token = "no-user-token-found";
      }else{
         tokenUseCount++;
         token = userToken;
      }

      return token;
   }

   /**
    * Token cache and its use counter, both managed only by getUserToken.
    */
   String userToken = null;
   int tokenUseCount =0;

   /**
    * The extra-details flag goes only to LiveDetailsCallback, not to the server.
    */
   public void communityDetails(String pFid, String pCid, boolean myxdetails, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("cid", pCid);

         request.put("communityGetDetails", requestBody);
         sendRequest(request, new LiveDetailsCallback(this, myxdetails, pFid, pCid, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * The id argument is not sent; only the reply handler receives it.
    */
   public void communityListPromo(String pCoid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());

         request.put("communityListPromo", requestBody);
         sendRequest(request, new CommunityPromoCallback(this,pCoid, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * LiveExistsCheckCallback receives both the facett and community ids for checking the reply.
    */
   public void addCommunityMember(String pFid, String pCoid, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);
         requestBody.put("cid", pCoid);

         request.put("communityAddMember", requestBody);
         sendRequest(request, new LiveExistsCheckCallback(this, pCallback, pFid, pCoid));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Delegates to the store and returns the key it creates for the new binary asset.
    */
   public String addBinaryToken(String cid, BinaryType type) {
      return dataAccess.addBinaryAsset(cid, type);
   }

   /**
    * Compresses the bitmap to JPEG at quality 75, caches the bytes under a new key and records
    * that key as the chat's avatar, all before the upload task starts. A failed upload therefore
    * still leaves the local avatar set; a null bitmap fails before anything is stored.
    */
   public void uploadAvatar(String id, String chatId, Bitmap bmp, Callback pCallback) {
      try {
         String token = RealmDataController.newBinaryKey();

         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         bmp.compress(Bitmap.CompressFormat.JPEG, 75, stream);

         imageStore.getCache().putBinary(token, MediaType.IMAGE, stream.toByteArray());

         dataAccess.setAvatarAsset(chatId, token);
         // The task receives, in order, the id, chat id, new key and AVATAR type name, and
         // CallbackForwarder also holds the key.
         new SendLivePictureTask(new CallbackForwarder(this, pCallback, token))
               .execute(new String[]{id, chatId, token, BinaryType.AVATAR.toString()});

      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Created empty on first use and kept for the life of the controller.
    */
   public DiscoverList getDiscoverStore() {
      if (discoverStore == null) {
         discoverStore = new DiscoverList();
      }
      return discoverStore;
   }

   /**
    * Finds the first discover item whose id matches and copies the known detail keys into it.
    * Unknown keys and "pseudonym" are ignored, and "title" goes to setIconUrl. When no item
    * matches, nothing changes, but the callback still fires.
    */
   public void updateDiscoverFacett(String pUid, JSONObject js) {
      try {
         DiscoverList list = getDiscoverStore();
         DiscoverItem facett = null;
         for (DiscoverItem facett2 : list) {
            if (facett2.getFacettId().equals(pUid)) {
               facett = facett2;
               break;
            }
         }

         if (facett != null) {

            // A missing "details" object throws, and the catch below logs it; keys handled before
            // a failure stay applied.
            JSONObject json2s = js.getJSONObject("details");
            Iterator<String> keys = json2s.keys();
            while (keys.hasNext()) {
               String k = keys.next();
               switch (k) {
                  case "avatarBinaryToken":
                     // Still image tokens are typed IMAGE and animated ones VIDEO, each wrapped in
                     // a new MediaToken.
                     MediaToken t = new MediaToken();
                     t.setToken(json2s.getString(k));
                     t.setType(MediaType.IMAGE);

                     facett.setPrimaryImage(t);
                     break;
                  case "animatedAvatarBinaryToken":
                     MediaToken t2 = new MediaToken();
                     t2.setToken(json2s.getString(k));
                     t2.setType(MediaType.VIDEO);

                     facett.setSecondaryImage(t2);
                     break;
                  case "displayName":
                     facett.setDisplayName(json2s.getString(k));
                     break;
                  case "title":
                     facett.setIconUrl(json2s.getString(k));
                     break;
                  case "description":
                     facett.setDescription(json2s.getString(k));
                     break;
                  case "pseudonym":

                     break;
               }
            }
            // The network flag is applied only when both "xdetails" and its "network" entry are
            // present.
            if (js.has("xdetails")) {
               if (js.getJSONObject("xdetails").has("network")) {
                  facett.setNetwork(js.getJSONObject("xdetails").getBoolean("network"));
               }
            }

         }
      } catch (Exception e) { //including JSONExceptions
         Log.e(getClass().getName(), "" + e.getMessage(), e);
      }


      // Runs whether or not the update succeeded, because it sits after the try/catch.
      if (callback != null) {
         callback.onComplete();
      }
   }

   /**
    * The id is added to the caller's set right away, before the runnable runs on the main thread.
    */
   public void notifyFacettChange(String pFid, boolean pRm, HashSet pSet) {
      if (pSet != null) {
         pSet.add(pFid);
      }

      mainHandler.post(new RemoveAsyncTaskRunnable(this, pFid, pRm, pSet));


   }

   /**
    * Starts a connection only when the socket is closed, no attempt is under way and the network
    * is available; unlike openSocket, it skips the BLE and pending-notification check and never
    * notifies listeners. The task is posted to the main thread whether or not a connector was
    * built.
    */
   public void startForcedTask(String pJson, List pStorage) {

      Log.i("FlowControler", "addForcedAsyncTask : s:" + isSocketOpen() + " op: " + socketOngoing);

      try {

         if (!isSocketOpen() && !socketOngoing && ImageUtils.isNetworkAvailable(context)) {
            socketOngoing = true;

            URI url = new URI(ServerAddress.of("wss://f7.pm/control"));
            Log.i("FlowControler", "FlowControler - new Connector");
            if (socketFactory == null) {
               socketFactory = new SocketHandler(context);
            }
            // The last argument is true here, which is the only difference from the connector
            // built in openSocket.
            connector = new SocketConnector(url, connectionListener, context, taskFactory, 5 * 60000, socketFactory, true);
         }

      } catch (Throwable t) {
         socketOngoing = false;
         Log.e("FlowControler", "" + t.getMessage(), t);
      }

      mainHandler.post(new ExecuteTaskRunnable(this, pJson,  pStorage));


   }

   /**
    * Null until initialize has created it.
    */
   public AssetManager getImageStore() {

      return imageStore;
   }

   /**
    * Closes and drops the current connector, if any, and ignores errors while doing so.
    */
   public void closeSocket() {
      try {

         if (connector != null) {
            connector.closeAll();
            connector = null;
         }
      } catch (Throwable t) {
         // errors while closing are ignored
      }
   }

   public RealmDataController getDataAccess() {
      return dataAccess;
   }

   /**
    * Plain flag kept for other components; no method in this class reads it.
    */
   public boolean isSleeping() {
      return sleeping;
   }

   public void setSleeping(boolean pSleeping) {
      sleeping = pSleeping;
   }

   /**
    * Needs only the user token; NetworkStatusCallback handles the reply.
    */
   public void networkStatus(Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());

         request.put("networkStatus", requestBody);
         sendRequest(request, new NetworkStatusCallback(this, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * "none" means no fid is sent; a null fid throws inside the try block and is reported through
    * onError.
    */
   public void networkInfos(String pFid, String pNetwork, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         if (!pFid.equals("none")) {
            requestBody.put("fid", pFid);
         }

         requestBody.put("network", pNetwork);

         request.put("networkInfos", requestBody);
         sendRequest(request, new TerminateFacettCallback2(this,pNetwork, pFid, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }

   /**
    * Always sends the fid, unlike networkInfos, and gives the network name to the reply handler.
    */
   public void networkMembers(String pFid, String pNetwork, Callback pCallback) {
      JSONObject request = newRequest();
      try {
         JSONObject requestBody = new JSONObject();
         requestBody.put("token", getUserToken());
         requestBody.put("fid", pFid);

         requestBody.put("network", pNetwork);

         request.put("networkMembers", requestBody);
         sendRequest(request, new NetworkMembersCallback(this,pNetwork, pCallback));
      } catch (Throwable t) {
         pCallback.onError(t.getMessage(), t);
      }
   }
}
