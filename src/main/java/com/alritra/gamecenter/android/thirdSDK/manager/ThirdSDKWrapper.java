/*
 * A singleton bridge that subscribes to EventBus events and passes each one on to the third-party
 * SDKs held in several registries (DestroySDKs, LifeSDKs, LifeMoreSDKs, LoginSDKs, ExtendSDKs,
 * PaySDKs, FinalExitSDKs). init must run before any handler is reached, and calls after the first
 * do nothing. Login, switch-account and payment events go to the one SDK named in the payload.
 * Extension and exit events go to one SDK when a name is given, otherwise to every SDK in the
 * registry. Lifecycle events always go to every SDK. The exit path ends in forceExit, which reads
 * the "forceExit" setting to choose how the app closes.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKFinalExit;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.GameEventData.ActivityResult;
import com.alritra.gamesdk.event.data.LoginEventData.Login;
import com.alritra.gamesdk.event.data.PayEventData.PayData;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.List;

/**
 *
 * 三方sdk的控制类. 负责adapter和thirdSDKs之间的桥接和逻辑.
 */
@SuppressWarnings("unchecked")
public class ThirdSDKWrapper {
    /**
     * Created on the first get() call and never reset in this class, so every caller shares the
     * same handlers and isInit flag.
     */
    private static ThirdSDKWrapper instance = null;

    /**
     * Set by the first init() call so the handlers below are subscribed only once.
     */
    private boolean isInit = false;

    private ThirdSDKWrapper() {
    }

    public static ThirdSDKWrapper get() {
        if (instance == null) {
            instance = new ThirdSDKWrapper();
        }
        return instance;
    }

    public void init() {
        if (isInit) {
            return;
        } else {
            isInit = true;
        }

        // Each handler forwards its payload to a call* method; the restart, stop and start
        // handlers discard the Activity they receive.
        EventBus.subscribe("ACTIVITY_DESTROY", new EventHandler<Activity>() {
            @Override
            public void call(Activity arg) {
                ThirdSDKWrapper.this.callOnActivityDestory(arg);
            }
        });

        EventBus.subscribe("THIRD_SWITCH_ACCOUNT", new EventHandler<Login>() {
            @Override
            public void call(Login arg) {
                ThirdSDKWrapper.this.callSwitchLogin(arg);
            }
        });

        EventBus.subscribe("THIRD_LOGIN", new EventHandler<Login>() {
            @Override
            public void call(Login arg) {
                ThirdSDKWrapper.this.callLogin(arg);
            }
        });

        EventBus.subscribe("ACTIVITY_PAUSE", new EventHandler<Activity>() {
            @Override
            public void call(Activity arg) {
                ThirdSDKWrapper.this.callOnPause(arg);
            }

        });

        EventBus.subscribe("ACTIVITY_RESTART", new EventHandler<Activity>() {

            @Override
            public void call(Activity arg) {
                ThirdSDKWrapper.this.callOnRestart();
            }
        });

        EventBus.subscribe("ACTIVITY_STOP", new EventHandler<Activity>() {

            @Override
            public void call(Activity arg) {
                ThirdSDKWrapper.this.callOnStop();
            }
        });

        EventBus.subscribe("ACTIVITY_START", new EventHandler<Activity>() {

            @Override
            public void call(Activity arg) {
                ThirdSDKWrapper.this.callOnStart();
            }
        });

        EventBus.subscribe("ACTIVITY_NEW_INTENT", new EventHandler<Intent>() {
            @Override
            public void call(Intent arg) {
                ThirdSDKWrapper.this.callOnNewIntent(arg);
            }
        });

        EventBus.subscribe("ACTIVITY_RESUME", new EventHandler<Activity>() {
            @Override
            public void call(Activity arg) {
                ThirdSDKWrapper.this.callOnResume(arg);
            }

        });

        EventBus.subscribe("ACTIVITY_RESULT", new EventHandler<ActivityResult>() {
            @Override
            public void call(ActivityResult arg) {
                ThirdSDKWrapper.this.callOnActivityResult(arg);
            }
        });

        // The extension, exit and final-exit events all carry a Login payload, the same type as
        // login and switch account.
        EventBus.subscribe("THIRD_EXTEND_INTERFACE", new EventHandler<Login>() {

            @Override
            public void call(Login arg) {
                ThirdSDKWrapper.this.callCommand(arg);
            }
        });

        EventBus.subscribe("THIRD_SDK_ORDER", new EventHandler<PayData>() {

            @Override
            public void call(PayData arg) {
                ThirdSDKWrapper.this.callOrder(arg);
            }
        });

        EventBus.subscribe("THIRD_SDK_EXIT", new EventHandler<Login>() {

            @Override
            public void call(Login arg) {
                ThirdSDKWrapper.this.callExit(arg);
            }
        });

        EventBus.subscribe("THIRD_SDK_EXIT_FINALLY", new EventHandler<Login>() {

			@Override
			public void call(Login arg) {
				ThirdSDKWrapper.this.callFinalExit(arg);
			}

		});

    }


    /**
     * With a name other than "alritra", the named SDK's exit callback is wrapped before that SDK
     * sees it. If the SDK answers 0, every other destroy SDK is exited and the original callback
     * runs through forceExit. If it answers 3, forceExit runs at once with 3. If it answers -1,
     * nothing follows. Without a name, or with "alritra", every destroy SDK is exited and
     * forceExit runs with 0 or 1.
     */
    protected void callExit(final Login arg) {
    	SDKLog.w("ThirdSDKWrapper.callExit" + " sdk:" + arg.sdkName);
    	// An explicit name other than "alritra" routes exit to that one SDK; an empty name or
    	// "alritra" falls to the branch below, which exits every registered SDK.
    	if (!TextUtils.isEmpty(arg.sdkName) && !"alritra".equals(arg.sdkName)) {
    		// 使用指定SDK
    		final SDKDestroy third = DestroySDKs.get().getSDK(arg.sdkName);
    		// 先保存拿到的回调接口
    		final SDKCallBack.Exit exitCallback = arg.exit;

    		// 赋值一个新的回调，该回调中把其他SDK重置完了之后还是会回到现有SDK中
    		arg.exit = new SDKCallBack.Exit() {
				@Override
				public void callback(int time) {
					// -1 时不处理；0 时先退出其他渠道再退出游戏；其他值直接退出游戏
					switch (time) {
						case -1:
							break;
						case 0:
							List<SDKDestroy> tempThird = DestroySDKs.get().getAll();
							if (tempThird != null && !tempThird.isEmpty()) {
								for (SDKDestroy sdk : tempThird) {
									// If the named SDK was not found (third is null), this test
									// passes for every non-null entry, so all of them are exited.
									if (sdk != null && !sdk.equals(third)) {
										// 退出当前渠道以外的其他渠道
										sdk.exit();
									}
								}
								// This sits inside the non-empty check, so when the registry is
								// null or empty a 0 answer never reaches forceExit or the original
								// callback.
								forceExit(exitCallback, time);
							}
							break;
						default:
							forceExit(exitCallback, time);
					}
				}
			};
    		
    		// When no SDK is registered under the name, the wrapped callback is never invoked, so
    		// the original exit callback never runs on this path.
    		if (third != null) {
    			third.exit(arg);
    		} else {
    			SDKLog.i("third sdk for exit:[" + arg.sdkName + "] is null");
    		}
    	} else {
    		// Exit code passed to the callback: 0 when no SDK is named, 1 when "alritra" is named
    		// explicitly.
    		int time = 0;
    		if ("alritra".equals(arg.sdkName)) {
    			time = 1;
    		}
    		// 如果没指定SDK，所有SDK都需要跑一遍exit接口。
    		List<SDKDestroy> list = DestroySDKs.get().getAll();
    		// If the payload has no exit callback, nothing happens on this branch: no SDK gets
    		// exit() and forceExit is not called.
    		if (arg != null && arg.exit != null) {
    			if (list == null || list.isEmpty()) {
    				forceExit(arg.exit, time);
    			} else {
    				// The no-argument exit() is used here, so these SDKs get no callback to
    				// answer. forceExit then runs once after all of them.
    				for (SDKDestroy sdk : list) {
            			if (sdk != null) {
            				sdk.exit();
            			}
            		}
    				// 走默认的关闭应用流程
    				forceExit(arg.exit, time);
    			}
    		}
		
    	}
    	
    }
    
    protected void callFinalExit(final Login arg) {
    	SDKLog.w("ThirdSDKWrapper.callFinalExit");
    	// Each entry gets the payload unchanged. Unlike the other loops, this one does not skip
    	// null entries, so the registry is expected to hold none.
    	List<SDKFinalExit> list = FinalExitSDKs.get().getAll();
    	if (list != null && list.size() > 0) {
    		for (SDKFinalExit sdk : list) {
    			sdk.finalExit(arg);
    		}
    	}
    }

	/**
	 * The "forceExit" setting picks the mode. "true" or "1" relaunches the app's launch activity
	 * with CLEAR_TOP and an ExitGame extra, then finishes and kills the process. "2" runs the
	 * callback, then kills the process. "3" starts GameActivity by class name, then exits the same
	 * way. "4" goes to the home screen, then System.exit. Any other value, or none, only runs the
	 * callback. Example: "2" with time 1 calls callback(1), then the process ends.
	 */
	private void forceExit(SDKCallBack.Exit callback, int time) {
		// The user-action callback receives 5 before any mode runs, including the mode that only
		// calls back.
		if (SDKCallBacks.getIns().getUserAction() != null) {
			SDKCallBacks.getIns().getUserAction()
					.callback(5);
		}

		String exitGame = getString("forceExit");
		if (exitGame != null && (exitGame.equals("true") || exitGame.equals("1"))) {
			Log.d("exitGame", "forceExit...");
			// 这个处理主要是处理电信的一些强制行为
			SDKLog.i("exitGame", "start GameActivity with CHINATELECOM");
			// This needs the package to have a launch activity; the platform returns null from
			// getLaunchIntentForPackage when it has none.
			Intent oldIntent = SDKWrapper.getInstance().getContext()
					.getPackageManager()
					.getLaunchIntentForPackage(SDKWrapper.getInstance().getContext().getPackageName());
			oldIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			oldIntent.putExtra("ExitGame", true);
			SDKWrapper.getInstance().getContext().startActivity(oldIntent);
			// 应用完全退出回到桌面。
			SDKWrapper.getInstance().getAct().finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else if (exitGame != null && exitGame.equals("2")) {
			if (callback != null) {
				callback.callback(time);
			}
			// 只杀当前进程
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
        } else if (exitGame != null && exitGame.equals("3")) {
            SDKLog.i("exitGame", "start GameActivity with FLAG_ACTIVITY_CLEAR_TOP");
            Class<?> cls = null;
            try {
                cls = Class.forName("com.alritra.main.GameActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // The class is looked up by name at runtime; if the lookup fails, cls stays null and
            // that null goes into the Intent.
            Intent intent = new Intent(SDKWrapper.getInstance().getContext(), cls);
            intent.putExtra("ExitGame", true);
            SDKWrapper.getInstance().getContext().startActivity(intent);
            // 应用完全退出回到桌面。
            SDKWrapper.getInstance().getAct().finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else if (exitGame != null && exitGame.equals("4")) {
            // 用Home方式回到桌面后退出
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Unlike the other closing modes, this one neither finishes the activity nor calls
            // killProcess; it relies on System.exit alone.
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SDKWrapper.getInstance().getContext().startActivity(intent);
            System.exit(0);
		} else if (callback != null) {
			callback.callback(time);
		}
	}

	// 渠道服务自定义功能
    protected void callCommand(final Login arg) {
    	SDKLog.i("thirdExtend info ==>"+ arg.thirdExtendInfo);
    	
    	// A non-empty name sends the command to that extension SDK only; a null or empty name
    	// sends it to every registered extension SDK.
    	if (arg.sdkName != null &&
    			arg.sdkName.length() > 0) {
    		// 如果指定了事件调用，则只调用指定的SDK接口
    		SDKExtend thirdSDK = ExtendSDKs.get().getSDK(arg.sdkName);
    		if (thirdSDK != null) {
    			thirdSDK.command(arg);
    		} else {
    			SDKLog.i("third sdk for extend:[" + arg.sdkName + "] is null");
    		}
    	} else {
    		// 没指定的时候则调用所有的函数
    		List<SDKExtend> list = ExtendSDKs.get().getAll();
    		if (list != null) {
    			for (SDKExtend sdk : list) {
    				if (sdk != null) {
    					sdk.command(arg);
    				}
    			}
    		}
    	}
    }
    
    protected void callOrder(PayData arg) {
        // The SDK is chosen by payType.paytype. When none is registered for that type, the order
        // goes nowhere; only the log line below records it.
        SDKPayImpl payment = PaySDKs.get().getSDK(arg.payType.paytype);
        // The SDK name in the log is empty when no payment SDK matched.
        SDKLog.i("call order for pay type : " + arg.payType.paytype + "   sdk : " + (payment == null ? "" :payment.getClass().getSimpleName()));
        if (payment != null) {
            payment.order(arg);
        }
    }

    /**
     * 选中三方平台后的登录逻辑
     */
    protected void callLogin(Login arg) {
        // A missing login SDK opens a two-button debug dialog instead of failing, and the login
        // request goes no further.
        SDKLogin sdk = LoginSDKs.get().getSDK(arg.sdkName);
        if (sdk != null) {
            sdk.login(arg);
        } else {
            // 未找到对应SDK时弹出调试提示
            DialogFactory.createTwoButtonsDialog(SDKWrapper.getInstance().getContext(), "大哥",
                    "你打了" + arg.sdkName + "这个SDK么?", "打了", "没打",
                    new SDKDialog.Two() {
                        @Override
                        public void onButtonClick(Dialog dialog, int button) {
                            switch (button) {
                                case 0:
                                    SDKToast.Toast("卧槽,那我没有注册对应方式啊,赶紧来SDK找我");
                                    break;
                                case 1:
                                    SDKToast.Toast("乖乖去打");
                                    break;
                            }
                            // The dialog is dismissed whatever the button value, including values
                            // other than 0 and 1.
                            dialog.dismiss();
                        }

                        @Override
                        public void onClose() {

                        }
                    });
            SDKLog.i("third sdk for login:[" + arg.sdkName + "] is null");
        }
    }

    /**
     * 切换帐号的逻辑
     *
     * @param arg
     */
    protected void callSwitchLogin(Login arg) {
        // Unlike callLogin, a missing SDK here only writes a log line and shows no dialog.
        SDKLogin thirdSDK = LoginSDKs.get().getSDK(arg.sdkName);
        if (thirdSDK != null) {
            thirdSDK.switchLogin(arg);
        } else {
            SDKLog.i("third sdk for switch login:[" + arg.sdkName + "] is null");
        }
    }

    protected void callOnActivityResult(ActivityResult arg) {
        // Pause, resume and activity results go to LifeSDKs, while start, stop, restart and
        // new-intent go to the separate LifeMoreSDKs registry.
        List<SDKLife> list = LifeSDKs.get().getAll();
        if (list != null) {
            for (SDKLife sdk : list) {
                if (sdk != null) {
                    sdk.onActivityResult(arg);
                }
            }
        }
    }

    protected void callOnActivityDestory(Activity arg0) {
        // Destroy goes to DestroySDKs, the same registry that callExit uses for its exit() calls.
        List<SDKDestroy> list = DestroySDKs.get().getAll();
        if (list != null) {
            for (SDKDestroy sdk : list) {
                if (sdk != null) {
                    sdk.onActivityDestroy(arg0);
                }
            }
        }
    }

    /**
     * 第三方扩展。
     */
    private void callOnRestart() {
        // Like the other LifeMoreSDKs loops, this one calls each entry without a null check, so
        // null entries are not expected.
        List<SDKLifeMore> list = LifeMoreSDKs.get().getAll();
        if (list != null && list.size() > 0) {
            for (SDKLifeMore sdk : list) {
                sdk.onRestart();
            }
        }
    }

    private void callOnStop() {
        List<SDKLifeMore> list = LifeMoreSDKs.get().getAll();
        if (list != null && list.size() > 0) {
            for (SDKLifeMore sdk : list) {
                sdk.onStop();
            }
        }
    }

    private void callOnStart() {
        List<SDKLifeMore> list = LifeMoreSDKs.get().getAll();
        if (list != null && list.size() > 0) {
            for (SDKLifeMore sdk : list) {
                sdk.onStart();
            }
        }
    }

    private void callOnNewIntent(Intent intent) {
        List<SDKLifeMore> list = LifeMoreSDKs.get().getAll();
        if (list != null && list.size() > 0) {
            for (SDKLifeMore sdk : list) {
                sdk.onNewIntent(intent);
            }
        }
    }

    protected void callOnPause(Activity arg) {
        List<SDKLife> list = LifeSDKs.get().getAll();
        if (list != null) {
            for (SDKLife sdk : list) {
                if (sdk != null) {
                    sdk.onPause(arg);
                }
            }
        }
    }

    protected void callOnResume(Activity arg) {
        List<SDKLife> list = LifeSDKs.get().getAll();
        if (list != null) {
            for (SDKLife sdk : list) {
                if (sdk != null) {
                    sdk.onResume(arg);
                }
            }
        }
    }


    //================= 功能代码 =================//

    // 以下函数主要封装以下函数功能，使得调用不需要很长

    protected String getString(String key) {
        // Reads a string setting through SDKWrapper. forceExit uses this with the key "forceExit"
        // and treats a null result as the callback-only mode.
        return SDKWrapper.getInstance().getStringData(key);
    }


}
