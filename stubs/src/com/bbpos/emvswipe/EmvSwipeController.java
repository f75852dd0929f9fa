// Stand-in for the BBPOS audio-jack EMV reader SDK (no device here): a simulated reader that answers on the main looper, from a reader and card that a run or test presents.
package com.bbpos.emvswipe;

import android.content.Context;

import com.bbpos.ReaderStandIn;
import com.bbpos.ReaderStandIn.Card;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Commands act at once; every answer reaches the listener later, on the main looper, in the
 * order a reader gives its callbacks. The reader is simulated: {@link #setDevice} plugs it in,
 * {@link #presentCard} swipes or inserts a card. Nothing is encrypted (the keys live in the
 * real reader): PIN blocks, MACs and the cryptogram are the first 8 bytes of a SHA-1 over the
 * key and the data, and the tracks and the online message are clear hex.
 */
public class EmvSwipeController
{
	public enum CheckCardMode { SWIPE_OR_INSERT }

	public enum CheckCardResult
	{
		NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, TRACK2_ONLY, USE_ICC_CARD, TAP_CARD_DETECTED
	}

	public enum StartEmvResult { SUCCESS }
	public enum TransactionType { GOODS }
	public enum TransactionResult { APPROVED, DECLINED, TERMINATED }
	public enum EncryptionMethod { MAC_METHOD_1 }
	public enum EncryptionKeySource { BY_SERVER_16_BYTES_WORKING_KEY }
	public enum EncryptionPaddingMethod { ZERO_PADDING }
	public enum EncryptionKeyUsage { TAK }
	public enum AutoConfigError { PHONE_NOT_SUPPORTED, INTERRUPTED }
	public enum BatteryStatus { LOW, CRITICALLY_LOW }

	public enum Error
	{
		CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE,
		INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR,
		COMM_ERROR, VOLUME_WARNING_NOT_ACCEPTED, FAIL_TO_START_AUDIO
	}

	public enum DisplayText
	{
		AMOUNT, AMOUNT_OK_OR_NOT, APPROVED, APPROVED_PLEASE_SIGN, AUTHORISING, CALL_YOUR_BANK,
		CANCEL_OR_ENTER, CAPK_LOADING_FAILED, CARD_ERROR, DECLINED, ENTER_AMOUNT, ENTER_PIN,
		INCORRECT_PIN, INSERT_CARD, INSERT_OR_SWIPE_CARD, INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD,
		INSERT_OR_TAP_CARD, LAST_PIN_TRY, MULTIPLE_CARDS_DETECTED, NOT_ACCEPTED, ONLINE_REQUIRED,
		PIN_OK, PLEASE_WAIT, PRESENT_ONLY_ONE_CARD, PROCESSING, PROCESSING_ERROR,
		REFER_TO_YOUR_PAYMENT_DEVICE, REMOVE_CARD, SELECT_ACCOUNT, TAP_CARD_AGAIN,
		TRANSACTION_TERMINATED, TRY_AGAIN, TRY_ANOTHER_INTERFACE, USE_CHIP_READER, USE_MAG_STRIPE,
		WELCOME
	}

	/** Never reported by this stand-in. */
	public enum TerminalSettingStatus { }

	/** Never reported by this stand-in. */
	public enum NfcDataExchangeStatus { }

	public interface EmvSwipeControllerListener
	{
		void onDevicePlugged();
		void onDeviceUnplugged();
		void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);
		void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
		void onReturnEncryptPinResult(Hashtable<String, String> data);
		void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);
		void onReturnStartEmvResult(StartEmvResult result, String ksn);
		void onRequestTerminalTime();
		void onRequestDisplayText(DisplayText displayText);
		void onRequestSetAmount();
		void onRequestPinEntry();
		void onRequestOnlineProcess(String tlv);
		void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data);
		void onReturnCancelCheckCardResult(boolean isSuccess);
		void onReturnTransactionResult(TransactionResult result);
		void onAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings);
		void onAutoConfigError(AutoConfigError autoConfigError);
		void onAutoConfigProgressUpdate(double percentage);
		void onBatchDataDetected();
		void onBatteryLow(BatteryStatus batteryStatus);
		void onError(Error error);
		void onNoDeviceDetected();
		void onOnlineProcessDataDetected();
		void onPowerDown();
		void onRequestAdviceProcess(String tlv);
		void onRequestCheckServerConnectivity();
		void onRequestClearDisplay();
		void onRequestFinalConfirm();
		void onRequestReferProcess(String pan);
		void onRequestSelectApplication(ArrayList<String> appList);
		void onRequestVerifyID(String tlv);
		void onReturnApduResult(boolean isSuccess, String apdu, int apduLength);
		void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu);
		void onReturnBatchData(String tlv);
		void onReturnCAPKDetail(CAPK capk);
		void onReturnCAPKList(List<CAPK> capkList);
		void onReturnCAPKLocation(String location);
		void onReturnEmvCardBalance(boolean isSuccess, String balance);
		void onReturnEmvCardDataResult(boolean isSuccess, String tlv);
		void onReturnEmvCardNumber(String cardNumber);
		void onReturnEmvLoadLog(String[] logs);
		void onReturnEmvReport(String tlv);
		void onReturnEmvReportList(Hashtable<String, String> data);
		void onReturnEmvTransactionLog(String[] logs);
		void onReturnKsn(Hashtable<String, String> ksnTable);
		void onReturnNfcDataResult(NfcDataExchangeStatus status, String data, int dataLength);
		void onReturnPowerOffIccResult(boolean isSuccess);
		void onReturnPowerOffNfcResult(boolean isSuccess);
		void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);
		void onReturnPowerOnNfcResult(boolean isSuccess, String cardInfo, int cardInfoLength);
		void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String tlv);
		void onReturnReversalData(String tlv);
		void onReturnTransactionLog(String tlv);
		void onReturnUpdateCAPKResult(boolean isSuccess);
		void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
		void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data);
		void onReturnViposExchangeApduResult(String apdu);
		void onReversalDataDetected();
		void onWaitingForCard(CheckCardMode checkCardMode);
		void onDeviceHere(boolean isHere);
	}

	/** Fixed property of the simulated reader. */
	private static final String HARDWARE_VERSION = "1.0";

	/** The one reader; its monitor guards all state below. */
	private static final EmvSwipeController reader = new EmvSwipeController();

	private EmvSwipeControllerListener listener;
	/**
	 * Every answer goes through this: it calls the listener of the moment later, on the main
	 * looper.
	 */
	private final EmvSwipeControllerListener later = ReaderStandIn.later(
			EmvSwipeControllerListener.class, new ReaderStandIn.Listener<EmvSwipeControllerListener>()
			{
				public EmvSwipeControllerListener current()
				{
					return listener;
				}
			});

	/** KSN of the reader in the audio jack; null when none is plugged in. */
	private String deviceKsn;
	/** A card presented while no checkCard was waiting; the next checkCard reads it. */
	private Card pendingCard;
	private int transactionCounter;
	private boolean audioStarted;
	private boolean detectDeviceChange;
	private boolean waitingForCard;
	/** The card of the running transaction and the EMV step reached. */
	private Card card;
	private Step step = Step.NONE;
	private String pinKey;
	private String terminalTime;
	private String amountFen;
	private String currencyCode;
	private String pinBlock;

	private enum Step { NONE, AMOUNT, PIN, ONLINE }

	/** One reader per app; each call makes the given listener the one that is answered. */
	public static EmvSwipeController getInstance(Context context,
			EmvSwipeControllerListener listener)
	{
		synchronized (reader)
		{
			reader.listener = listener;
		}
		return reader;
	}

	/**
	 * Plugs a reader with this PIN KSN (its serial, which the merchant binds) into the audio
	 * jack, or unplugs it (null), which also drops a card left waiting. With audio on and device
	 * changes detected, the listener hears onDevicePlugged / onDeviceUnplugged.
	 */
	public static void setDevice(String pinKsn)
	{
		reader.plug(pinKsn);
	}

	private synchronized void plug(String pinKsn)
	{
		boolean change = (deviceKsn == null) != (pinKsn == null);
		deviceKsn = pinKsn;
		if (pinKsn == null)
		{
			pendingCard = null;
			clearTransaction();
		}
		if (audioStarted && detectDeviceChange && change)
		{
			if (pinKsn != null)
			{
				later.onDevicePlugged();
			}
			else
			{
				later.onDeviceUnplugged();
			}
		}
	}

	/**
	 * Swipes (icc false) or inserts (icc true) a card. A waiting checkCard reads it at once,
	 * otherwise the next one does. expiry is YYMM; a null track2 is made from pan, expiry and
	 * serviceCode.
	 */
	public static void presentCard(boolean icc, String pan, String expiry, String track2,
			String serviceCode)
	{
		reader.present(new Card(icc, pan, expiry, track2, serviceCode));
	}

	private synchronized void present(Card presented)
	{
		if (waitingForCard && plugged())
		{
			readCard(presented);
		}
		else
		{
			pendingCard = presented;
		}
	}

	public synchronized void startAudio()
	{
		audioStarted = true;
		if (deviceKsn != null)
		{
			later.onDevicePlugged();
		}
	}

	/** Closes the audio link; with device changes detected, the reader is reported gone. */
	public synchronized void stopAudio()
	{
		if (plugged() && detectDeviceChange)
		{
			later.onDeviceUnplugged();
		}
		audioStarted = false;
		clearTransaction();
	}

	public synchronized void resetEmvSwipeController()
	{
		clearTransaction();
	}

	public synchronized void setDetectDeviceChange(boolean detect)
	{
		detectDeviceChange = detect;
	}

	public synchronized void getDeviceInfo()
	{
		if (ready())
		{
			Hashtable<String, String> h = ReaderStandIn.deviceInfo(deviceKsn);
			h.put("hardwareVersion", HARDWARE_VERSION);
			later.onReturnDeviceInfo(h);
		}
	}

	/** Waits for a card (keys read: checkCardMode, encPinKey). */
	public synchronized void checkCard(Hashtable<String, Object> data)
	{
		if (!ready())
		{
			return;
		}
		clearTransaction();
		pinKey = (String) data.get("encPinKey");
		waitingForCard = true;
		Object mode = data.get("checkCardMode");
		later.onWaitingForCard(mode instanceof CheckCardMode ? (CheckCardMode) mode
				: CheckCardMode.SWIPE_OR_INSERT);
		if (pendingCard != null)
		{
			readCard(pendingCard);
			pendingCard = null;
		}
	}

	private void readCard(Card presented)
	{
		waitingForCard = false;
		card = presented;
		later.onReturnCheckCardResult(card.icc ? CheckCardResult.ICC : CheckCardResult.MCR,
				ReaderStandIn.cardData(card));
	}

	/** Encrypts a PIN typed on the phone (keys: pin, pan, encPinKey) into {"epb"}. */
	public synchronized void encryptPin(Hashtable<String, Object> data)
	{
		String pin = (String) data.get("pin");
		if (ready() && validPin(pin))
		{
			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("epb", ReaderStandIn.digest((String) data.get("encPinKey"), pin,
					(String) data.get("pan")));
			later.onReturnEncryptPinResult(h);
		}
	}

	/** Starts the chip transaction on the inserted card (keys read: terminalTime, encPinKey). */
	public synchronized void startEmv(Hashtable<String, Object> data)
	{
		if (ready() && inStep(card != null && card.icc && step == Step.NONE))
		{
			if (data.get("encPinKey") != null)
			{
				pinKey = (String) data.get("encPinKey");
			}
			terminalTime = (String) data.get("terminalTime");
			step = Step.AMOUNT;
			later.onReturnStartEmvResult(StartEmvResult.SUCCESS, deviceKsn);
			later.onRequestTerminalTime();
			later.onRequestSetAmount();
		}
	}

	/** yyMMddHHmmss; its date goes into the online message. */
	public synchronized void sendTerminalTime(String time)
	{
		terminalTime = time;
	}

	/** amount in yuan ("12.50"), currency a numeric code ("156"); only goods are sold. */
	public synchronized void setAmount(String amount, String cashbackAmount, String currency,
			TransactionType type)
	{
		if (inStep(step == Step.AMOUNT))
		{
			amountFen = ReaderStandIn.toFen(amount);
			if (amountFen == null || currency == null || !currency.matches("\\d{1,4}"))
			{
				later.onError(Error.INPUT_INVALID_FORMAT);
				return;
			}
			currencyCode = currency;
			step = Step.PIN;
			later.onRequestPinEntry();
		}
	}

	/** The PIN typed on the phone for the chip transaction. */
	public synchronized void sendPinEntryResult(String pin)
	{
		if (inStep(step == Step.PIN) && validPin(pin))
		{
			pinBlock = ReaderStandIn.digest(pinKey, pin, card.pan);
			step = Step.ONLINE;
			later.onRequestOnlineProcess(ReaderStandIn.onlineTlv(card, terminalTime,
					++transactionCounter, amountFen, currencyCode, "00", pinBlock));
		}
	}

	/** Ends the chip transaction without a PIN. */
	public synchronized void cancelPinEntry()
	{
		if (step == Step.PIN)
		{
			clearTransaction();
			later.onRequestDisplayText(DisplayText.TRANSACTION_TERMINATED);
			later.onReturnTransactionResult(TransactionResult.TERMINATED);
		}
	}

	/** The host's answer as TLV: 8A (response code) "00", i.e. 3030, approves. */
	public synchronized void sendOnlineProcessResult(String tlv)
	{
		if (inStep(step == Step.ONLINE))
		{
			Hashtable<String, String> h = decodeTlv(tlv);
			clearTransaction();
			later.onReturnTransactionResult("3030".equals(h.get("8A"))
					? TransactionResult.APPROVED : TransactionResult.DECLINED, h);
		}
	}

	/** Out of turn: this reader never asks whether the server is reachable. */
	public synchronized void sendServerConnectivity(boolean isConnected)
	{
		inStep(false);
	}

	/** Out of turn: this reader never asks for a final confirmation. */
	public synchronized void sendFinalConfirmResult(boolean isConfirmed)
	{
		inStep(false);
	}

	/** MAC of "data" under "encWorkingKey": {"mac"} (see ReaderStandIn.mac). */
	public synchronized void encryptDataWithSettings(Hashtable<String, Object> data)
	{
		Hashtable<String, String> h = ReaderStandIn.mac(data);
		if (ready())
		{
			later.onReturnEncryptDataResult(h.containsKey("mac"), h);
		}
	}

	/** Decodes BER-TLV hex into tags and the reader's named fields (see ReaderStandIn.decodeTlv). */
	public static Hashtable<String, String> decodeTlv(String tlv)
	{
		return ReaderStandIn.decodeTlv(tlv);
	}

	private boolean plugged()
	{
		return audioStarted && deviceKsn != null;
	}

	/** Without a plugged reader nothing answers but onNoDeviceDetected. */
	private boolean ready()
	{
		if (!plugged())
		{
			later.onNoDeviceDetected();
		}
		return plugged();
	}

	/** A command out of turn gets CMD_NOT_AVAILABLE. */
	private boolean inStep(boolean ok)
	{
		if (!ok)
		{
			later.onError(Error.CMD_NOT_AVAILABLE);
		}
		return ok;
	}

	/** A PIN is 4 to 12 digits; anything else gets INPUT_INVALID_FORMAT. */
	private boolean validPin(String pin)
	{
		boolean ok = pin != null && pin.matches("\\d{4,12}");
		if (!ok)
		{
			later.onError(Error.INPUT_INVALID_FORMAT);
		}
		return ok;
	}

	private void clearTransaction()
	{
		waitingForCard = false;
		card = null;
		step = Step.NONE;
		pinBlock = null;
	}
}
