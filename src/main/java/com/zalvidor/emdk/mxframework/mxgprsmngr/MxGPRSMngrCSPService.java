/*
 * Runs an Android service that applies GprsMgr configuration sections to the device's GPRS and APN
 * settings and returns an XML result string. applyConfig handles the top-level GprsMgr params
 * through gprsMgrHandler and then calls itself once for each child section. Each child section
 * (gprs-details, att-details, tmobile-details, custom-details) gets a new handler, and that
 * handler's result code decides whether to continue, rewrite the working document with an error
 * report, or stop. The detail branches read static fields of GprsParamManager and ApnParamManager,
 * so their behaviour depends on values set before them. onCreate binds the APN service and copies
 * the GprsMgr.dsd asset to the path named in RegisterCSP.xml, and each onStartCommand binds to the
 * framework service; onDestroy releases what is still bound.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zalvidor.emdk.xml.XmlMessage;
import com.zalvidor.emdk.xml.XmlMessageHelper;
import com.zalvidor.emdk.mxapnmngr.MxApnMngrService;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.mxframework.MxFrameworkInterface;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class MxGPRSMngrCSPService extends Service {
    private static final String LOG_TAG = "MxGPRSMngrCSPService";
    public static MxApnMngrService apnService;
    /**
     * Name of the top-level characteristic. applyConfig compares section names against it after
     * trimming and ignoring case, and also uses it as the section name in error reports for commit
     * failures and unknown sections.
     */
    static String cspName = "GprsMgr";
    /**
     * Child-section names dispatched by applyConfig; each is matched against the trimmed
     * cspsection ignoring case, so "ATT-Details" selects the same branch as "att-details".
     */
    private static String gprsDetailsKey = "gprs-details";
    private static String attDetailsKey = "att-details";
    private static String tmobileDetailsKey = "tmobile-details";
    private static String customDetailsKey = "custom-details";

    /**
     * Static, so the value assigned in onCreate is shared by every instance in the process and
     * readable across the package without a service reference.
     */
    static String encodedConfig;

    /**
     * apnHandler, gprsHandler, tmobileHandler and customHandler are replaced with new objects each
     * time their section runs, so values collected for one request do not carry into the next.
     */
    ApnHandler apnHandler;
    GprsParamManager gprsMgrHandler;
    ApnParamManager gprsHandler;
    TMobileApnManager tmobileHandler;
    Context context;
    CustomApnManager customHandler;
    String registerXml = null;
    /**
     * Working result of the current applyConfig call; recursive calls overwrite this same field,
     * which is why the parent resets it after each child section.
     */
    private String result = "";
    String requestXml = "";
    /**
     * Failure flag shared across recursion. A handler returning resultFail sets it, and the parent
     * checks it after each child call to abandon the remaining sections. Only a later resultOk
     * param resets it.
     */
    private int opStatus = ParamManagerBase.resultOk;

    /**
     * Remembers whether bindService succeeded, because unbindService on a connection that was
     * never bound throws IllegalArgumentException.
     */
    private boolean apnBound = false;
    /** Likewise for the framework binding, which EtvServiceConnection releases once connected. */
    boolean frameworkBound = false;

    MxFrameworkInterface frameworkService = null;
    ServiceConnection frameworkConnection = new EtvServiceConnection(this);

    /**
     * The same binder object is handed to every client by onBind.
     */
    private final MxFrameworkStub binder = new FrameworkRequestHandler(this);

    /**
     * Reads an asset as text, trimming each line and joining the lines with no separator, so
     * indentation and line breaks vanish. Returns null if the asset can't be opened or read.
     */
    private String readAsset(String filename) {
        BufferedReader in = null;
        StringBuilder sb;
        try {
            in = new BufferedReader(new InputStreamReader(getAssets().open(filename)));
            String line;
            sb = new StringBuilder();
            while ((line = in.readLine()) != null) {
                sb.append(line.trim());
            }
            in.close();
            Log.d(LOG_TAG, "getXml: >>>>>>>>>>>>>>>sb.toString() = " + sb.toString());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies one section and returns its XML result. When every param passes, the result is
     * nodeXml unchanged; otherwise it is an error report. Handler codes mean: resultOk keeps
     * nodeXml as the result; resultError swaps data for the handler's report, so later calls
     * taking data work on that report, and continues; resultFail returns the report at once and
     * sets opStatus so the calling level stops too.
     */
    final String applyConfig(String cspsection, XmlMessage data, final String nodeXml) {

        // Starts as resultOk so that a detail section whose key list is empty skips the param loop
        // and still reaches the commit step.
        int commitStatus = ParamManagerBase.resultOk;
        String[] paramName;
        // Default result echoes the request text, so a section that needs no change returns what
        // it was given.
        result = nodeXml;

        // Params of the GprsMgr characteristic itself
        if (cspsection.trim().equalsIgnoreCase(cspName)) {
            paramName = XmlMessageHelper.getKeys(data, cspName);

            if (paramName != null) {
                for (int i = 0; i < paramName.length; i++) {
                    try {
                        final String value = XmlMessageHelper.getValue(data, cspName, paramName[i]);
                        // gprsMgrHandler is not re-created here, unlike the detail handlers, so
                        // whatever it holds persists across requests.
                        int retValue = this.gprsMgrHandler.handleParam(paramName[i], value, data);
                        if (ParamManagerBase.resultOk == retValue) {
                            result = nodeXml;
                            opStatus = ParamManagerBase.resultOk;
                        } else if (ParamManagerBase.resultError == retValue) {
                            result = this.gprsMgrHandler.getResultString();
                            data = new XmlMessage(result);
                        } else if (ParamManagerBase.resultFail == retValue) {
                            result = this.gprsMgrHandler.getResultString();
                            opStatus = ParamManagerBase.resultFail;
                            return result;
                        }
                    } catch (Exception e) {
                        // At the top level, any exception while handling a param ends the whole
                        // call with an ERROR_KIND report naming that param.
                        result = XmlMessageHelper.createParamError(XmlMessageHelper.createError(data, cspName, XmlMessage.ERROR_KIND), cspName, paramName[i], paramName[i], XmlMessage.ERROR_KIND);
                        return result;
                    }
                }
            }

            // Each child section is passed its own raw text, both parsed as data and as nodeXml,
            // so a child that passes echoes only its own text.
            String[] subkeys = XmlMessageHelper.getSubKeys(data, cspName);
            if (subkeys != null) {
                String[] subValueForSubKeys = XmlMessageHelper.getSubValues(data, cspName);
                String report = requestXml;
                for (int i = 0; i < subkeys.length; i++) {
                    result = applyConfig(subkeys[i], new XmlMessage(subValueForSubKeys[i]), subValueForSubKeys[i]);
                    // Stops processing the remaining children once a child has set opStatus to
                    // resultFail, returning that child's report.
                    if (opStatus == ParamManagerBase.resultFail)
                        return result;
                    // A child that did not fail returns its own text, or its error report. The
                    // result is the raw request (requestXml) unless a child reported an error; then
                    // it is the last such report.
                    if (!result.equals(subValueForSubKeys[i]))
                        report = result;
                    result = report;
                }
            }

            // Query values name items to read back; only "Version" is answered. Example: a query
            // list of {"Version"} gives a one-element queryResult holding this package's
            // versionName, and buildResult pairs the names and answers by position.
            String[] queryValue = XmlMessageHelper.getValues(data, cspName);
            String[] queryResult = new String[0];
            if (queryValue != null && queryValue.length > 0) {
                queryResult = new String[queryValue.length];
            }
            if(queryValue != null) {
                for (int j = 0; j < queryValue.length; j++) {
                    Log.d(LOG_TAG, "queryNames queryNames " + queryValue[j]);
                    if (queryValue[j].equalsIgnoreCase("Version")) {
                        Log.d(LOG_TAG, "queryResult isVersion TRUE");
                        try {
                            queryResult[j] = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
                            Log.d(LOG_TAG, "queryResult queryResult " + queryResult[j]);
                            result = XmlMessageHelper.buildResult(data, queryValue, queryResult);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } else if (cspsection.trim().equalsIgnoreCase(gprsDetailsKey)) {
            // gprs-details is applied for every gprsAction except ACTION_THREE; in that case the
            // section is skipped and result keeps nodeXml.
            if (GprsParamManager.ACTION_THREE != GprsParamManager.gprsAction) {
                gprsHandler = new ApnParamManager(this.context);
                paramName = XmlMessageHelper.getKeys(data, gprsDetailsKey);
                if (paramName != null) {
                    for (int i = 0; i < paramName.length; i++) {
                        try {
                            final String value = XmlMessageHelper.getValue(data, gprsDetailsKey, paramName[i]);
                            int returnValue = this.gprsHandler.handleParam(paramName[i], value, data);
                            if (ParamManagerBase.resultOk == returnValue) {
                                result = nodeXml;
                                opStatus = ParamManagerBase.resultOk;
                            } else if (ParamManagerBase.resultError == returnValue) {
                                result = this.gprsHandler.getResultString();
                                data = new XmlMessage(result);
                            } else if (ParamManagerBase.resultFail == returnValue) {
                                result = this.gprsHandler.getResultString();
                                opStatus = ParamManagerBase.resultFail;
                                return result;
                            }
                        } catch (Exception e) {
                            // Unlike the top-level branch, an exception here records an error
                            // against this param in data and moves on to the next param instead of
                            // returning.
                            data = XmlMessageHelper.createError(data, gprsDetailsKey, XmlMessage.ERROR_KIND);
                            result = XmlMessageHelper.createParamError(data, gprsDetailsKey, paramName[i], paramName[i], e.getMessage());
                        }

                    }
                }

            }
        } // att-details params through ApnHandler
        else if (cspsection.trim().equalsIgnoreCase(attDetailsKey)) {
            // att-details is applied only when the static carrierType is CARRIER_ATT and
            // gprsAction is ACTION_ONE; otherwise the section is skipped with nodeXml as the
            // result.
            if ((GprsParamManager.CARRIER_ATT == GprsParamManager.carrierType) && (GprsParamManager.ACTION_ONE == GprsParamManager.gprsAction)) {
                apnHandler = new ApnHandler(this.context);
                paramName = XmlMessageHelper.getKeys(data, attDetailsKey);

                if (paramName != null) {
                    for (int i = 0; i < paramName.length; i++) {
                        try {
                            final String value = XmlMessageHelper.getValue(data, attDetailsKey, paramName[i]);
                            commitStatus = this.apnHandler.handleParam(paramName[i], value, data);
                            if (ParamManagerBase.resultOk == commitStatus) {
                                result = nodeXml;
                                opStatus = ParamManagerBase.resultOk;
                            } else if (ParamManagerBase.resultError == commitStatus) {
                                result = this.apnHandler.getResultString();
                                data = new XmlMessage(result);
                            } else if (ParamManagerBase.resultFail == commitStatus) {
                                result = this.apnHandler.getResultString();
                                opStatus = ParamManagerBase.resultFail;
                                return result;
                            }
                        } catch (Exception e) {
                            data = XmlMessageHelper.createError(data, attDetailsKey, XmlMessage.ERROR_KIND);
                            result = XmlMessageHelper.createParamError(data, attDetailsKey, paramName[i], paramName[i], e.getMessage());
                        }

                    }
                    // commitStatus holds the code of the last param handled, or resultOk if there
                    // were none. So an earlier resultError followed by an ok param still reaches
                    // commitApn.
                    if (commitStatus == ParamManagerBase.resultOk) {
                        try {
                            commitStatus = this.apnHandler.commitApn(data);
                            if (ParamManagerBase.resultOk == commitStatus) {
                                result = nodeXml;
                                opStatus = ParamManagerBase.resultOk;
                            } else if (ParamManagerBase.resultError == commitStatus) {
                                result = this.apnHandler.getResultString();
                                data = new XmlMessage(result);
                            } else if (ParamManagerBase.resultFail == commitStatus) {
                                result = this.apnHandler.getResultString();
                                // A commit failure returns the report without setting opStatus, so
                                // the parent loop still goes on to the next section.
                                return result;
                            }
                        } catch (Exception e) {
                            // Commit exceptions are reported under the top-level name rather than
                            // the detail section, with a fixed param text.
                            result = XmlMessageHelper.createParamError(XmlMessageHelper.createError(data, cspName, XmlMessage.ERROR_KIND), cspName, "error in commitopmode", "error in commitopmode", XmlMessage.ERROR_KIND);
                            return result;
                        }
                    }
                }
            }
        } // tmobile-details params through TMobileApnManager
        else if (cspsection.trim().equalsIgnoreCase(tmobileDetailsKey)) {
            // tmobile-details follows the att-details pattern, gated on CARRIER_TMOBILE with
            // ACTION_ONE, and finishes with addApn instead of commitApn.
            if ((GprsParamManager.CARRIER_TMOBILE == GprsParamManager.carrierType) && (GprsParamManager.ACTION_ONE == GprsParamManager.gprsAction)) {
                tmobileHandler = new TMobileApnManager(this.context);
                paramName = XmlMessageHelper.getKeys(data, tmobileDetailsKey);

                if (paramName != null) {
                    for (int i = 0; i < paramName.length; i++) {
                        try {
                            final String value = XmlMessageHelper.getValue(data, tmobileDetailsKey, paramName[i]);
                            commitStatus = this.tmobileHandler.handleParam(paramName[i], value, data);
                            if (ParamManagerBase.resultOk == commitStatus) {
                                result = nodeXml;
                                opStatus = ParamManagerBase.resultOk;
                            } else if (ParamManagerBase.resultError == commitStatus) {
                                result = this.tmobileHandler.getResultString();
                                data = new XmlMessage(result);
                            } else if (ParamManagerBase.resultFail == commitStatus) {
                                result = this.tmobileHandler.getResultString();
                                opStatus = ParamManagerBase.resultFail;
                                return result;
                            }
                        } catch (Exception e) {
                            data = XmlMessageHelper.createError(data, tmobileDetailsKey, XmlMessage.ERROR_KIND);
                            result = XmlMessageHelper.createParamError(data, tmobileDetailsKey, paramName[i], paramName[i], e.getMessage());
                        }
                    }

                    if (commitStatus == ParamManagerBase.resultOk) {
                        try {
                            commitStatus = this.tmobileHandler.addApn(data);
                            if (ParamManagerBase.resultOk == commitStatus) {
                                result = nodeXml;
                                opStatus = ParamManagerBase.resultOk;
                            } else if (ParamManagerBase.resultError == commitStatus) {
                                result = this.tmobileHandler.getResultString();
                                data = new XmlMessage(result);
                            } else if (ParamManagerBase.resultFail == commitStatus) {
                                result = this.tmobileHandler.getResultString();
                                return result;
                            }
                        } catch (Exception e) {
                            result = XmlMessageHelper.createParamError(XmlMessageHelper.createError(data, cspName, XmlMessage.ERROR_KIND), cspName, "error in commitopmode", "error in commitopmode", XmlMessage.ERROR_KIND);
                            return result;
                        }
                    }
                }
            }
        } // custom-details params through CustomApnManager
        else if (cspsection.trim().equalsIgnoreCase(customDetailsKey)) {
            // custom-details is the same pattern again, gated on CARRIER_CUSTOM with ACTION_ONE.
            if ((GprsParamManager.CARRIER_CUSTOM == GprsParamManager.carrierType) && (GprsParamManager.ACTION_ONE == GprsParamManager.gprsAction)) {
                customHandler = new CustomApnManager(this.context);
                paramName = XmlMessageHelper.getKeys(data, customDetailsKey);

                if (paramName != null) {
                    for (int i = 0; i < paramName.length; i++) {
                        try {
                            final String value = XmlMessageHelper.getValue(data, customDetailsKey, paramName[i]);
                            commitStatus = this.customHandler.handleParam(paramName[i], value, data);
                            if (ParamManagerBase.resultOk == commitStatus) {
                                result = nodeXml;
                                opStatus = ParamManagerBase.resultOk;
                            } else if (ParamManagerBase.resultError == commitStatus) {
                                result = this.customHandler.getResultString();
                                data = new XmlMessage(result);
                            } else if (ParamManagerBase.resultFail == commitStatus) {
                                result = this.customHandler.getResultString();
                                opStatus = ParamManagerBase.resultFail;
                                return result;
                            }
                        } catch (Exception e) {
                            data = XmlMessageHelper.createError(data, customDetailsKey, XmlMessage.ERROR_KIND);
                            result = XmlMessageHelper.createParamError(data, customDetailsKey, paramName[i], paramName[i], e.getMessage());
                        }
                    }
                    if (commitStatus == ParamManagerBase.resultOk) {
                        try {
                            commitStatus = this.customHandler.addApn(data);
                            if (ParamManagerBase.resultOk == commitStatus) {
                                result = nodeXml;
                                opStatus = ParamManagerBase.resultOk;
                            } else if (ParamManagerBase.resultError == commitStatus) {
                                result = this.customHandler.getResultString();
                                data = new XmlMessage(result);
                            } else if (ParamManagerBase.resultFail == commitStatus) {
                                result = this.customHandler.getResultString();
                                return result;
                            }
                        } catch (Exception e) {
                            result = XmlMessageHelper.createParamError(XmlMessageHelper.createError(data, cspName, XmlMessage.ERROR_KIND), cspName, "error in commitopmode", "error in commitopmode", XmlMessage.ERROR_KIND);
                            return result;
                        }
                    }
                }
            }
        } else {
            // Any other section name yields an UNKNOWN_KIND report naming the section; opStatus is
            // left alone, so sibling sections still run.
            result = XmlMessageHelper.createParamError(XmlMessageHelper.createError(data, cspName, XmlMessage.UNKNOWN_KIND), cspName, cspsection, cspsection, XmlMessage.UNKNOWN_KIND);
        }

        return result;
    }

    private void bindFramework() {
        Intent bindServiceIntent = new Intent();
        // Binds explicitly by package and class name. BIND_AUTO_CREATE starts the framework
        // service if it is not running. The bind result is logged and kept for onDestroy.
        bindServiceIntent.setComponent(new ComponentName("com.zalvidor.emdk.mxframework", "com.zalvidor.emdk.mxframework.MxFrameworkService"));
        boolean bBind = this.bindService(bindServiceIntent, this.frameworkConnection, BIND_AUTO_CREATE);
        frameworkBound = bBind;
        if (bBind) {
            Log.i(LOG_TAG,"bindAidlMxFrameworkService:  bindServiceIntent=" + bindServiceIntent);
        } else {
            Log.e(LOG_TAG,"bindAidlMxFrameworkService: bBind=" + bBind);
        }
    }

    /**
     * Checks whether the CSP data carries no version or a version up to 4.2.
     * @param values -- CSP data to check
     * @return -- true for a missing version or one not above 4.2
     */
    boolean isOldVersion(XmlMessage values) {
        boolean isOldVersion = true;
        String version = XmlMessageHelper.getVersion(values, cspName);

        // Example: null and "4.2" give true, while "5.0" gives false; a version that is not a
        // number makes Float.valueOf throw NumberFormatException.
        if (version == null || (Float.valueOf(version) <= Float.valueOf("4.2") )) {
            isOldVersion = true;
        } else
            isOldVersion = false;

        return isOldVersion;
    }
    /**
     * Checks to see if the caller to the service is from framework or not.
     * @return -- Boolean indicating that caller is from framework - true or false
     */
    boolean isCallerFramework() {
        boolean calledByFramework = false;
        int currentUid = -1;

        // Binder.getCallingUid names the remote caller only while an incoming binder call is being
        // handled; outside one, it returns this process's own uid.
        currentUid = Binder.getCallingUid();
        String callingPackageName = getPackageManager().getNameForUid(currentUid);
        // The uid is mapped to a package name and compared ignoring case with the framework
        // package.
        if(callingPackageName.equalsIgnoreCase("com.zalvidor.emdk.mxframework")) {
            calledByFramework = true;
        }

        return (calledByFramework);
    }

    private ServiceConnection apnConnection = new ApnServiceConnection(this);

    private void bindApnService() {
        // Binds the APN manager service inside this app by class and records the result for
        // unbindApnService.
        apnBound = bindService(new Intent(this, MxApnMngrService.class), apnConnection, BIND_AUTO_CREATE);
    }

    private void unbindApnService() {
        if (apnBound) {
            unbindService(apnConnection);
        }
    }

    // to Copy the File from the assets folder to other location
    public void copyAssetToFile(String assetName, String targetName) {

        // Streams the asset in 1024-byte chunks into targetName, overwriting any existing file.
        // Any exception is printed and swallowed, so the caller cannot tell whether the copy
        // succeeded.
        try {
            InputStream in = getAssets().open(assetName);
            OutputStream out = new FileOutputStream(targetName);

            byte[] bytes = new byte[1024];
            int length = -1;
            while ((length = in.read(bytes)) > 0) {
                out.write(bytes, 0, length);
            }

            out.flush();
            out.close();
            in.close();

            // Lets every user read the copy and only the owner write it, and waits for chmod.
            Runtime.getRuntime().exec(new String[]{"chmod", "644", targetName}).waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound now, so that apnService is connected before the framework's first request.
        bindApnService();

        // Assigned on every service creation; as a static, the same value replaces itself.
        encodedConfig = "EC5ED860DEDDDCECD1DAD5F65A945A2BD1DDDDDDD9DCD85ED87AEC5ED87EDEDDDCDE5EDDDDDC78783B3743C0F45607BCF3AE7E720A3FCEF4295A7E05E0A5689A2FDFAF2FCC2103E0892CB791C9B1DD7E06A07AAC251C0931ADDF21F3C2AEDFE1FC06866B559D4BD3DA038AA1262B4337CB09BEF3C0189306569DA3A14781A9C9A8D5053EA4ACAAE184EA3315B598673A5ECA636C47729612E31507911E97D3DA20B52CACA6694FDD7522B71AE7C05781A5973E0834475E007EFD42CA999D50A67125DAF859F363D9FF160010C7F1B858FD6B33C4D42EA8BA6A56C92116A1D956D1BEAB2AD5F31DDC8D3ECF79B517F9DBDE4BBB56DD0559997DD7DB2640F954B8B1422E8F5A06C934D34923D807D67AFFEABCBD68F35061A5A47B5B4382C2BD0B7DEDAA7EF1BFDEDFDDDCDDDE5EDDDCB4334515A5F1539D5DE86615D7462B3A0136EDFE0C78E45DEDE353C35E999BB1FB803F9D965EB81B5BF9B2731B61A90D90DB273EC426ADFFF97D928DC1987DE07A686FFE7D4F193FCD5307F2378BF3685B84645576BEE6F91860C577E97160F57D4E0F747CDB29D6CF3C581993DF4BC931FF778C8EACF7DBA306B6DEAFAA41C2C7AB7A7660457D4B29E84376EA1CB500C489E6867CF7EF693CABD50CD429F8416575C471EE69533A6936F7735E26001F0D97B68E1FFB338ECBD01AEDCA92C935F9C3A6CA5E8B2445E957659C5CE6A301A868C5858C65664D5F9059DA0504A6E57E132E0571E5E63681CF73AB07871C1B142373FC73780A51FD3C14638E99E03DDE5D5DDC0FF752C4928F6031265EDA50C2F06CE8BAFB7C4AA7FD8DDF393D016DD7BEAA63DE77F1C44B49CD10D62534A54DFC8E45D43D7EE9D32C8D4B57FB85374080FE25D40D8D653D7C642535CE3ED58774ECA2417B7097F9720D023486B63400A30CCC394527411FAEA45E2E89D2F6B177C893317FFD5045373EFBF14F6723C52E71A7DE5D5DDC1B44120EC6883C451BEB8FB1DC4B164444960A6BBEC3D39A9890EC5764252152B0D96BCC67EC4E6547D6DAC4EB7E181406A2C7AC1C3BE51D3DE94E601E5A296368E26258588559CCD16FED464F7151DD1507641A09B9D4B6CCD05E8B81503F43413BC6414A844A3979D40626A5B004A094AB6E0F4414567A5EA2B97D4B2E4BE5DE5D5C8D7EC515917A8FA4CCD6B537560E7163BF368B17E854857C93FE287B6B59293367BD83D6516A1F3158F86125C43C903126C32B77057C5AA6EADEC1BD0A1197A714F707CFFB79CDE1CFC0D47F7FA6F281C8FBE4481485A3768F86A4130E99066E815CC0B8D1798B33D3F18C93444769E7A007E2BD2FEE072B8B94ECE5060BC86BDE5D5CB84504B8A1ADC6BFBB116E2A096170CB51B637C2EFD2584082DCF40B1F67200468D551BF45A96522BE325EAF3E8A0334A0AB3F9015B11D3A62789525B52E70C6476A789CCA49F498CBFF7EA812169E6CD0C9263F20064B57C1076CEAB4745EAED5C086593FF5AF78276D7E31B0CAE4BBF723B4061163DABFEA4E524BD0DA2D1DDE5D5CA31ED995FABEEDF1371207B4E1CC9B709A508F859785A07E9E65E3D8D574B8C6C96D51BF13FDE57032A8487F3DFE9281BE36622761C9CAB48225D517D4FAEF1EFA2C29DE2E280746A2591FF10CA301AACCC8303B65A787931B19707C0FCE6F23C510CE5A27E3AA4DC9CC3789A1A95BBA5085256335AB7F16A7EA9054B894FB10";

        registerXml = readAsset("RegisterCSP.xml");
        // Takes the CspMgr sub-sections of the registration XML; the next line reads the DsdFile
        // path from the first one, so the asset must contain at least one.
        String[] cspMgrSections = XmlMessageHelper.getSubValues(new XmlMessage(registerXml), "CspMgr");
        String gprsDsd = XmlMessageHelper.getFileName(new XmlMessage(cspMgrSections[0]), "DsdFile");
        // Copies the bundled descriptor to the path named by the registration XML.
        copyAssetToFile("GprsMgr.dsd", gprsDsd);

        Log.d(LOG_TAG,"onCreate = " + registerXml);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the APN manager binding, guarded by apnBound, and a framework binding that
        // never connected.
        unbindApnService();
        if (frameworkBound) {
            unbindService(frameworkConnection);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG,"onStartCommand: flags=" + flags + " startId=" + startId + " intent=" + intent);
        // Binds to the framework on every start request. START_NOT_STICKY means the system does
        // not recreate the service after killing it until it is started again.
        this.bindFramework();
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The default implementation returns false, so onRebind is not called for later clients.
        return super.onUnbind(intent);
    }

}
