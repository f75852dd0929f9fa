/*
 * Runs queued backend requests off the UI thread and hands each result back to the screen waiting
 * for it. Callers put a Task into the static tasks list and register their screen in taskActivity.
 * onCreate starts a worker thread whose run loop takes the head task about once a second. doTask
 * reads that task's parameters, calls the matching HdsyServices method, removes the task and posts
 * a Message whose what is the task type and whose obj is the result. The handler receives that
 * message on the thread that built the service and calls refresh on the registered screen that the
 * type maps to.
 */
package com.cyvidor.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cyvidor.entity.GetOrderNumber;
import com.cyvidor.utils.InAsynchActivity;
import com.cyvidor.utils.Task;
import com.cyvidor.utils.TaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DoServices extends Service implements Runnable {
	private HdsyServices hdsyService;// 访问后台服务方法类
	/**
	 * Static and shared by every thread and service instance. The worker locks on this list while
	 * it reads the head and runs it, so anything adding tasks must synchronize on the same list to
	 * stay consistent with that.
	 */
	public static List<Task> tasks = new ArrayList<Task>();// 定义一个列表类
	/**
	 * Registry of screens waiting for results, scanned by getCurrentActivity in insertion order.
	 */
	public static List<InAsynchActivity> taskActivity = new ArrayList<InAsynchActivity>();// 定义一个存放活动的列表
	/**
	 * Keeps the run loop going. onDestroy clears it, and the loop sees the change only at its next
	 * check, after the current sleep.
	 */
	public boolean isrun = false;// 是否启动服务
	public static boolean runstates = false;
	private String key;
	/**
	 * Set by the SENDORDER and ONLINETOPUP cases to the task's order object before it is sent; the
	 * last such order stays here after the call.
	 */
	private GetOrderNumber getOrderNumber =null;

	// 异步回调的方法
	/**
	 * messsage.what==1 是登录(大陆印度） 2是获取验证码 4是修改密码 5是获取验证码(泰国获取上传信息)
	 * 6是注册（泰国获取上传信息）
	 */
	public Handler handler = new Handler() {

		// Dispatches on msg.what, the task type set in doTask, to the screen whose class name
		// contains the given text. It passes the same what and obj to that screen's refresh, so a
		// screen fed by several task types can tell the results apart. When no registered,
		// unfinished screen matches, or the type has no case, the result is dropped.
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case TaskType.LOGINSIGN:// 登录
				if (getCurrentActivity("LoginActivity") != null)
					getCurrentActivity("LoginActivity").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.GETCODE://验证码
				if (getCurrentActivity("ChangepwdActivity") != null)
					getCurrentActivity("ChangepwdActivity").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.UPDATEPWD:
				if (getCurrentActivity("ChangepwdActivity") != null)
					getCurrentActivity("ChangepwdActivity").refresh(msg.what,
							msg.obj);
				break;
			// Same backend call as GETCODE in doTask, but the result goes to RegisterActivity
			// instead of ChangepwdActivity.
			case TaskType.RE_VALIDATION://获取验证码(泰国获取上传信息)
				if (getCurrentActivity("RegisterActivity") != null)
					getCurrentActivity("RegisterActivity").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.REGISTER://注册（泰国获取上传信息）
				if (getCurrentActivity("RegisterActivity") != null)
					getCurrentActivity("RegisterActivity").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.REALDEALERAUTH:// 进入泰国身份上传同一发送请求
				if (getCurrentActivity("RealDealerAuth3") != null)
					getCurrentActivity("RealDealerAuth3").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.UPDATEPASSWORD:// 泰国修改密码步骤2
				if (getCurrentActivity("ChangPwd2Activity") != null)
					getCurrentActivity("ChangPwd2Activity").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.HISTORYBILL:// 泰国历史账单
				if (getCurrentActivity("ConsumActivity") != null)
					getCurrentActivity("ConsumActivity").refresh(msg.what,
							msg.obj);
				break;
			// PHONERECHARGE, SELECTBLANACE, RECEIVABLES, CREDITPAY, QQCOINS and HEATINGPAY all
			// route to TuYaTranding.
			case TaskType.PHONERECHARGE:// 泰国手机充值刷卡
				if (getCurrentActivity("TuYaTranding") != null)
					getCurrentActivity("TuYaTranding").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.SELECTBLANACE:// 泰国进入泰国手机充值1
				if (getCurrentActivity("TuYaTranding") != null)
					getCurrentActivity("TuYaTranding").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.RECEIVABLES://泰国接收交易账户充值刷卡
				if (getCurrentActivity("TuYaTranding") != null)
					getCurrentActivity("TuYaTranding").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.GETHISTORYDATA:// 泰国查询历史数据
				if (getCurrentActivity("ConsumActivity") != null)
					getCurrentActivity("ConsumActivity").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.SUBMITFEEDBACK:// 泰国意见反馈
				if (getCurrentActivity("submitFeedbackActivity") != null)
					getCurrentActivity("submitFeedbackActivity").refresh(
							msg.what, msg.obj);
				break;
			case TaskType.GETBANKANDMCC:// 泰国查询银行卡
				if (getCurrentActivity("RealDealerAuth1") != null)
					getCurrentActivity("RealDealerAuth1").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.UNBINDPOS:// 解绑POS
				if (getCurrentActivity("DealerActivity") != null)
					getCurrentActivity("DealerActivity").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.VALIDATEPOSNO:// 验证POS编码
				if (getCurrentActivity("RealDealerAuth1") != null)
					getCurrentActivity("RealDealerAuth1").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.BINDPOS:// 绑定POS
				if (getCurrentActivity("DealerActivity") != null)
					getCurrentActivity("DealerActivity").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.DEALERINFO:// POS编码获取用户认证结果
				if (getCurrentActivity("DealerActivity") != null)
					getCurrentActivity("DealerActivity").refresh(msg.what,
							msg.obj);
				break;
				
			case TaskType.BULLETIN://公告
				if (getCurrentActivity("BulletinActivity") != null)				
					getCurrentActivity("BulletinActivity").refresh(msg.what,
						msg.obj);
				break;
			case TaskType.COMMONPROBLEM:
				if (getCurrentActivity("CommonProblem") != null)
					getCurrentActivity("CommonProblem").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.REPAYCARD:// 泰国 信用卡还款添加信用卡
				if (getCurrentActivity("AddRepayCardActivity") != null)
					getCurrentActivity("AddRepayCardActivity").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.GETPEPAYCARD:// 根据手机号码查询信用卡.
				if (getCurrentActivity("RepayCreditCardActivity") != null)
					getCurrentActivity("RepayCreditCardActivity").refresh(
							msg.what, msg.obj);
				break;
			case TaskType.UPREAYCARD:// 修改信用卡信息.
				if (getCurrentActivity("RePayManagement") != null)
					getCurrentActivity("RePayManagement").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.DELREPAYCARD:// 删除信用卡信息
				if (getCurrentActivity("RePayManagement") != null)
					getCurrentActivity("RePayManagement").refresh(msg.what,
							msg.obj);
				break;
			// Same backend call as DELREPAYCARD; the two types differ only in the screen that
			// receives the result.
			case TaskType.DELETEREPAYCARD:// 删除信用卡信息
				if (getCurrentActivity("RepayCreditCardActivity") != null)
					getCurrentActivity("RepayCreditCardActivity").refresh(
							msg.what, msg.obj);
				break;
			case TaskType.CREDITPAY://信用卡还款--还款
				if (getCurrentActivity("TuYaTranding") != null)
					getCurrentActivity("TuYaTranding").refresh(msg.what,
							msg.obj);
				break; 
			case TaskType.ONLINEPAYMENT:
				if (getCurrentActivity("OnlinePayment") != null)
					getCurrentActivity("OnlinePayment").refresh(msg.what,
							msg.obj);
				break; 
			case TaskType.SENDORDER:
				if (getCurrentActivity("SwipActivity") != null)
					getCurrentActivity("SwipActivity").refresh(
							msg.what, msg.obj);
				break;
			case TaskType.QQCOINS://泰国QQ充值
				if (getCurrentActivity("TuYaTranding") != null)
					getCurrentActivity("TuYaTranding").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.ONLINETOPUP:
				if (getCurrentActivity("PhoneRecharge") != null)
					getCurrentActivity("PhoneRecharge").refresh(
							msg.what, msg.obj);
				break;


			case TaskType.SENDSIGNPIC:
				if (getCurrentActivity("HistoryDataTollActivity") != null)
					getCurrentActivity("HistoryDataTollActivity").refresh(
							msg.what, msg.obj);
				break;
			// SHOWWITHDRAWALMONEY and SHOWWITHDRAWALMONEY2 make the same backend call in doTask;
			// the type alone decides whether newMain or TakeCash gets the result.
			case TaskType.SHOWWITHDRAWALMONEY:
				if (getCurrentActivity("newMain") != null)
					getCurrentActivity("newMain").refresh(
							msg.what, msg.obj);
				break;
			case TaskType.SHOWWITHDRAWALMONEY2:
				if (getCurrentActivity("TakeCash") != null)
					getCurrentActivity("TakeCash").refresh(
							msg.what, msg.obj);
				break;
				case TaskType.DISTILLCASHSERVLET:
				if (getCurrentActivity("TakeCash") != null)
					getCurrentActivity("TakeCash").refresh(
							msg.what, msg.obj);
				break;
			case TaskType.QUERYHEATING:
				if (getCurrentActivity("QueryHeating") != null)
					getCurrentActivity("QueryHeating").refresh(
							msg.what, msg.obj);
				break;
			case TaskType.HEATINGPAY:
				if (getCurrentActivity("TuYaTranding") != null)
					getCurrentActivity("TuYaTranding").refresh(msg.what,
							msg.obj);
				break;
			case TaskType.SENDTUYATUPHONE:
				if (getCurrentActivity("SwipTuyaViewActivity") != null)
					getCurrentActivity("SwipTuyaViewActivity").refresh(msg.what,
							msg.obj);
				break;
				case TaskType.BALANCEDETIAL:
					if (getCurrentActivity("MyBalance") != null)
						getCurrentActivity("MyBalance").refresh(msg.what,
								msg.obj);
					break;
					// Shares its backend call with GETHISTORYDATA but delivers to MyBalance rather
					// than ConsumActivity.
					case TaskType.BALANCEDATA:
						if (getCurrentActivity("MyBalance") != null)
							getCurrentActivity("MyBalance").refresh(msg.what,
									msg.obj);
						break;




		}
		}
	};

	/**
	 * 创建服务并启动任务线程
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Built before the worker starts, so the first doTask already has a service object;
		// Thread.start makes these writes visible to the new thread.
		hdsyService = new HdsyServices();
		isrun = true;
		runstates = true;
		// Each onCreate starts its own worker, and all of them read the one static task list.
		new Thread(this).start();
	}

	/**
	 * 此方法负责遍历任务列表，同时分配任务去执行
	 */
	@Override
	public void run() {
		try {
			while (isrun) {
				
				// The lock stays held through doTask, network call included, so any code that
				// synchronizes on tasks to add work waits until the current request ends.
				synchronized (tasks) {
					// With an empty list nothing happens until the next check a second later.
					if (tasks.size() > 0) {
						System.out.println("-->" + "运行任务");
						// Always the head, so tasks run in the order they were added. The task
						// leaves the list at the end of doTask. If doTask throws first, for
						// example on a missing parameter, the catch removes it, so the next task
						// runs, and no message is sent for it.
						final Task task = tasks.get(0);
						try {

							doTask(task);
						} catch (Exception e) {
							Log.e("-->" , "执行sql出现错误" );
							e.printStackTrace();
							// Without this removal the same head task would be picked again on
							// every pass and fail each time.
							tasks.remove(task);
						}
					}
				}
				// The sleep sits outside the lock and follows every pass, even one that ran a
				// task, so queued tasks start at least a second apart. The third of three tasks
				// queued together starts at least two seconds after the first.
				Thread.sleep(1000);
			}

		} catch (InterruptedException e) {
			System.out.println("-->" + "执行计划出现错误");
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the worker thread while it holds the tasks lock. Each case either pulls named
	 * parameters as strings or passes the whole parameter map and bitmaps into one HdsyServices
	 * call, and stores the return value in msg.obj. Any exception thrown before the removal at the
	 * end propagates to run with no message sent.
	 */
	public void doTask(final Task task) throws Exception {

		// Message.obtain reuses a pooled message; what carries the task type so the handler can
		// route the result back.
		Message msg = Message.obtain();
		msg.what = task.getTaskType();
		// Empty defaults that the map and bitmap cases replace with the task's own values.
		List<Bitmap> bitmap = new ArrayList<Bitmap>();
		HashMap<String, String> data = new HashMap<String, String>();
		switch (msg.what) {
		case TaskType.LOGINSIGN://登录(大陆印度）
			
			// Every key read this way must be present: get returns null for a missing key and
			// toString on that null throws NullPointerException, so login needs phone, password,
			// versionCode, date and device_token all set.
			String phone=task.getParameters().get("phone").toString();
			String password=task.getParameters().get("password").toString();
			String versionCode=task.getParameters().get("versionCode").toString();
			String date=task.getParameters().get("date").toString();
			String device_token=task.getParameters().get("device_token").toString();
			
			
			msg.obj = hdsyService.getLogin(phone, password, versionCode, date, device_token);
			break;
		case TaskType.GETCODE://获取验证码
			String val_phone=task.getParameters().get("phone").toString();
			String val_mark=task.getParameters().get("mark").toString();

			msg.obj = hdsyService.getCode(val_phone, val_mark);
			break;
		case TaskType.UPDATEPWD:// 修改密码
			String up_phone=task.getParameters().get("phone").toString();
			String up_code=task.getParameters().get("code").toString();
			String up_pass=task.getParameters().get("pass").toString();
			

			msg.obj = hdsyService.updatePassword(up_phone, up_code, up_pass);
			break;
		case TaskType.RE_VALIDATION://获取验证码(泰国获取上传信息)
			String rev_phone=task.getParameters().get("phone").toString();
			String rev_mark=task.getParameters().get("mark").toString();
			
			// Same call as GETCODE with the same two keys; only the task type, and so the
			// receiving screen, differs.
			msg.obj = hdsyService.getCode(rev_phone, rev_mark);
			break;
		case TaskType.REGISTER://注册
			String re_phone=task.getParameters().get("phone").toString();
			String re_password=task.getParameters().get("password").toString();
			String re_code=task.getParameters().get("code").toString();
			
			msg.obj = hdsyService.register(re_phone, re_password, re_code);
			break;
		case TaskType.REALDEALERAUTH:// 所有文件上传
			task.getFile();
			Map<String, Bitmap> mapPhoto = task.getMapBitmap();
			data = task.getParameters();
			
			// Sends the whole parameter map together with the named bitmaps in one upload call.
			msg.obj = hdsyService.uploadFiles(data, mapPhoto);
			break;
		case TaskType.UPDATEPASSWORD:// 修改密码步骤2
			String oldpwd=task.getParameters().get("oldpwd").toString();
			String newpwd=task.getParameters().get("newpwd").toString();
			String update_phone=task.getParameters().get("phone").toString();

			msg.obj = hdsyService.updatePassword2(oldpwd, newpwd, update_phone);
			break;
		case TaskType.HISTORYBILL:// 泰国历史账单
			String hisPhone=task.getParameters().get("phone").toString();
			String hisCurrentPage=task.getParameters().get("currentPage").toString();
			String hisBillDate=task.getParameters().get("billDate").toString();
			String hisType=task.getParameters().get("type").toString();

			msg.obj = hdsyService.getHistoryBill(hisPhone, hisCurrentPage, hisBillDate, hisType);
			break;
		case TaskType.PHONERECHARGE:// 泰国手机充值接口
			data = task.getParameters();
			bitmap = task.getBitmap();

			msg.obj = hdsyService.phoneRecharge(data, bitmap);
			break;
		case TaskType.SELECTBLANACE:// 泰国进入泰国手机充值1:
			data = task.getParameters();
			msg.obj = hdsyService.selectBalance(data);
			break;
		case TaskType.RECEIVABLES://泰国接收交易账户充值刷卡
			data = task.getParameters();
			bitmap = task.getBitmap();

			msg.obj = hdsyService.receivables(data, bitmap);
			break;
		case TaskType.GETHISTORYDATA:// 泰国查询历史数据
			String getHis_busstype =task.getParameters().get("busstype").toString();
			String getHis_bussid=task.getParameters().get("bussid").toString();
			String getHis_phone=task.getParameters().get("phone").toString();
			
			msg.obj=hdsyService.getHistoryData(getHis_busstype, getHis_bussid, getHis_phone);
			break;
		case TaskType.SUBMITFEEDBACK:// 泰国意见反馈
			String sub_comment=task.getParameters().get("comment").toString();
			String sub_phone=task.getParameters().get("subPhone").toString();
		
			msg.obj=hdsyService.subFeedback(sub_comment, sub_phone);
			break;
		case TaskType.GETBANKANDMCC:// 泰国查询银行卡
			String get1_phone=task.getParameters().get("phone").toString();
			
			msg.obj=hdsyService.getBankAndMcc(get1_phone);
			break;
		case TaskType.UNBINDPOS:// 解绑pos
			String unbind_phone=task.getParameters().get("phone").toString();
			String unbind_posno=task.getParameters().get("posno").toString();
			
			// The argument order is posno then phone, the reverse of the order the values were
			// read in.
			msg.obj=hdsyService.unbindPos(unbind_posno, unbind_phone);
			break;
		case TaskType.VALIDATEPOSNO:// 验证pos编码
			String validate_posno=task.getParameters().get("posno").toString();
			
			msg.obj=hdsyService.validatePosno(validate_posno);
			break;
		case TaskType.BINDPOS:// 绑定pos
			String bindpos_phone=task.getParameters().get("phone").toString();
			String bindpos_posno=task.getParameters().get("posno").toString();
			String bindpos_posgenre=task.getParameters().get("posgenre").toString();
			
			// Again posno comes first, then phone, then posgenre.
			msg.obj=hdsyService.bindPos(bindpos_posno, bindpos_phone, bindpos_posgenre);
			break;
		case TaskType.DEALERINFO:// pos编码获取用户认证结果
			// phone参数为查询身份认证用
			String finddealer_phone=task.getParameters().get("phone").toString();
			
			msg.obj=hdsyService.findDealerInfo(finddealer_phone);
			break;
		case TaskType.BULLETIN://公告
			String bull_currentPage=task.getParameters().get("currentPage").toString();
			
			msg.obj=hdsyService.getBulletin(bull_currentPage);
			break;
		case TaskType.COMMONPROBLEM://查询常见问题
			msg.obj=hdsyService.getCommonProblem();
			break;
		case TaskType.REPAYCARD:// 信用卡还款添加信用卡
			String re_repayCard=task.getParameters().get("repayCard").toString();
			String re_repayBank=task.getParameters().get("repayBank").toString();
			String re_repayName=task.getParameters().get("repayName").toString();
			String re_repayPhone=task.getParameters().get("repayPhone").toString();
			String re_isreminder=task.getParameters().get("isreminder").toString();
			String re_repayDate=task.getParameters().get("repayDate").toString();
			String rep_phone=task.getParameters().get("phone").toString();
			String re_imageId=task.getParameters().get("imageId").toString();

			// All eight keys above must be set, including imageId and isreminder, or the task
			// fails before this call.
			msg.obj=hdsyService.addRePayCard(re_repayCard, re_repayBank, re_repayName, re_repayPhone, re_isreminder, re_repayDate, rep_phone, re_imageId);
			break;
		case TaskType.GETPEPAYCARD:// 根据手机号码查询信用卡.
			String getre_phone=task.getParameters().get("phone").toString();

			msg.obj=hdsyService.getRePayCard(getre_phone);
			break;
		case TaskType.UPREAYCARD:// 修改信用卡信息.
			String up_reminderdate=task.getParameters().get("reminderdate").toString();
			String up_creditcardno=task.getParameters().get("creditcardno").toString();
			String up_isreminder=task.getParameters().get("isreminder").toString();
			String upre_phone=task.getParameters().get("phone").toString();

			msg.obj=hdsyService.upRePayCard(up_reminderdate, up_creditcardno, up_isreminder, upre_phone);
			break;
		case TaskType.DELREPAYCARD:// 删除信用卡信息
			String del_creditcardno=task.getParameters().get("creditcardno").toString();
			String del_phone=task.getParameters().get("phone").toString();

			msg.obj=hdsyService.delRePayCard(del_creditcardno, del_phone);
			break;
		case TaskType.DELETEREPAYCARD:// 删除信用卡信息
			String delete_creditcardno=task.getParameters().get("creditcardno").toString();
			String delete_phone=task.getParameters().get("phone").toString();

			msg.obj=hdsyService.delRePayCard(delete_creditcardno, delete_phone);
			break;
		case TaskType.CREDITPAY://信用卡还款
			data = task.getParameters();
			bitmap = task.getBitmap();

			msg.obj = hdsyService.creditpay(data, bitmap);
			break;
		case TaskType.ONLINEPAYMENT://在线支付
			String on_money=task.getParameters().get("money").toString();
			String on_card=task.getParameters().get("card").toString();
			
			msg.obj=hdsyService.getOnlinePayment(on_money, on_card);
			break;
		case TaskType.SENDORDER://钉单号
			 getOrderNumber = new GetOrderNumber();
			 // The task's own order object replaces the fresh one, and that is what gets sent.
			 getOrderNumber =  task.getGetOrderNumber();
			 msg.obj = hdsyService.getSendorder(getOrderNumber);
			break;
		case TaskType.QQCOINS:
			data = task.getParameters();
			bitmap = task.getBitmap();

			msg.obj = hdsyService.TopUpQqCoins(data, bitmap);
			break;
		// Identical to SENDORDER here; only the receiving screen, PhoneRecharge, differs.
		case TaskType.ONLINETOPUP://福建手机号码充值钉单号
			getOrderNumber = new GetOrderNumber();
			getOrderNumber =  task.getGetOrderNumber();
			msg.obj = hdsyService.getSendorder(getOrderNumber);
			break;
		case TaskType.SENDSIGNPIC://签名接口
			String send_phone=task.getParameters().get("phone").toString();
			String send_payphone=task.getParameters().get("payphone").toString();
			String send_collid=task.getParameters().get("collid").toString();

			msg.obj=hdsyService.SendSignPic(send_phone, send_payphone, send_collid);
			break;
		case TaskType.SHOWWITHDRAWALMONEY://福建展示账户余额
			String show_phone=task.getParameters().get("phone").toString();
			msg.obj=hdsyService.showWithdrawalMoney(show_phone);
			break;
		case TaskType.SHOWWITHDRAWALMONEY2://福建展示体现账户余额
			String show_phone2=task.getParameters().get("phone").toString();
			// Same call and key as SHOWWITHDRAWALMONEY.
			msg.obj=hdsyService.showWithdrawalMoney(show_phone2);
			break;
		case TaskType.DISTILLCASHSERVLET://福建提现
			String dis_phone=task.getParameters().get("phone").toString();
			String distillmoney=task.getParameters().get("distillmoney").toString();
			String distype=task.getParameters().get("distype").toString();
			// The amount goes through as the string read from the map, with no parsing or range
			// check here.
			msg.obj=hdsyService.distillCashServlet(dis_phone, distillmoney,distype);
			break;
		case TaskType.QUERYHEATING:// 热电缴费查询业务
			String query_householdno=task.getParameters().get("householdno").toString();
			String query_phone=task.getParameters().get("phone").toString();
			
			msg.obj=hdsyService.getQueryHeating(query_householdno, query_phone);
			break;
		case TaskType.HEATINGPAY://热电缴费刷卡缴费
			data = task.getParameters();
			bitmap = task.getBitmap();

			msg.obj = hdsyService.getPayHeating(data, bitmap);
			break;
		case TaskType.SENDTUYATUPHONE:
			data = task.getParameters();

			msg.obj = hdsyService.sendTuyaTuPhone(data);
			break;
		case TaskType.BALANCEDETIAL:
			String ba_phone=task.getParameters().get("phone").toString();
			String currentPage = task.getParameters().get("currentPage").toString();
			msg.obj=hdsyService.getMyBalance(ba_phone, currentPage);
			break;
			case TaskType.BALANCEDATA:// 泰国查询历史数据
				String balance_busstype =task.getParameters().get("busstype").toString();
				String balance_bussid=task.getParameters().get("bussid").toString();
				String balance_phone=task.getParameters().get("phone").toString();

				// Same call and keys as GETHISTORYDATA.
				msg.obj=hdsyService.getHistoryData(balance_busstype, balance_bussid, balance_phone);
				
				break;
		// An unknown type leaves msg.obj null, but the task is still removed and the message still
		// sent; the handler has no case for it, so nothing is refreshed.
		default:
			break;

		}
		// Removal comes only after the backend call returns. remove(Object) drops the first entry
		// equal to task, which is the head taken in run.
		tasks.remove(task);// 处理完后，将其从task列表中移除
		// sendMessage queues the message for the handler's thread, so refresh runs there and not
		// on this worker.
		handler.sendMessage(msg);// 异步回调
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the worker after its current pass and sleep; tasks still in the static list stay
		// there for a later service instance.
		isrun = false;

	}

	/**
	 * Returns the first registered screen, in list order, that is not finishing and whose fully
	 * qualified class name contains activityName anywhere, or null if none matches. Because the
	 * match is a substring, a name such as TakeCash also matches any class whose name merely
	 * contains it. The handler calls this twice per dispatch, once to test and once to use the
	 * result.
	 */
	public static InAsynchActivity getCurrentActivity(String activityName) {// 获得当前活动
		for (Iterator iter = taskActivity.iterator(); iter.hasNext();) {
			InAsynchActivity activity = (InAsynchActivity) iter.next();
			// The cast throws ClassCastException for an entry that implements InAsynchActivity
			// without being an Activity.
			if (!((Activity) activity).isFinishing()
					&& (activity.getClass().getName().indexOf(activityName) >= 0))
				return activity;
		}

		return null;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; work reaches the service only through the
		// static lists.
		return null;
	}
}
