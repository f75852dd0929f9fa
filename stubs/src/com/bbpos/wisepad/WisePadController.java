// Stand-in for the BBPOS Bluetooth EMV reader with PIN pad SDK (no device here): a simulated reader that answers on the main looper, from a paired device and a card that a run or test presents.
package com.bbpos.wisepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.bbpos.ReaderStandIn;
import com.bbpos.ReaderStandIn.Card;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Commands act at once; every answer reaches the listener later, on the main looper, in the
 * order a reader gives its callbacks. The reader is simulated: a scan lists the paired
 * Bluetooth devices whose names fit, {@link #setDevice} gives the reader's KSN and
 * {@link #presentCard} swipes or inserts a card. The PIN is "entered on the reader", so no
 * digits exist here. Nothing is encrypted (the keys live in the real reader): PIN blocks, MACs
 * and the cryptogram are the first 8 bytes of a SHA-1 over the key and the data, and the tracks
 * and the online message are clear hex.
 */
public class WisePadController
{
	public enum CheckCardMode { SWIPE_OR_INSERT }

	public enum CheckCardResult
	{
		NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, TRACK2_ONLY, USE_ICC_CARD, TAP_CARD_DETECTED
	}

	public enum EmvOption { START }
	public enum CurrencyCharacter { YUAN }
	public enum TransactionType { GOODS, INQUIRY }
	public enum StartEmvResult { SUCCESS }
	public enum TransactionResult { APPROVED, DECLINED, TERMINATED }
	public enum EncryptionMethod { MAC_METHOD_1 }
	public enum EncryptionKeySource { BY_SERVER_16_BYTES_WORKING_KEY }
	public enum EncryptionPaddingMethod { ZERO_PADDING }
	public enum EncryptionKeyUsage { TAK }
	public enum BatteryStatus { LOW, CRITICALLY_LOW }
	public enum PinEntryResult { ENTERED, BYPASS, CANCEL, TIMEOUT, KEY_ERROR, NO_PIN, WRONG_PIN_LENGTH }

	public enum Error
	{
		CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE,
		INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR,
		COMM_ERROR, FAIL_TO_START_AUDIO, FAIL_TO_START_BTV2, FAIL_TO_START_BTV4,
		INVALID_FUNCTION_IN_CURRENT_MODE, COMM_LINK_UNINITIALIZED, BTV2_ALREADY_STARTED,
		BTV4_ALREADY_STARTED, BTV4_NOT_SUPPORTED
	}

	public enum DisplayText
	{
		AMOUNT_OK_OR_NOT, APPROVED, APPROVED_PLEASE_SIGN, AUTHORISING, CALL_YOUR_BANK,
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
	public enum PrinterResult { }

	/** Never reported by this stand-in. */
	public enum PhoneEntryResult { }

	public interface WisePadControllerListener
	{
		void onReturnMagStripeCardNumber(CheckCardResult checkCardResult, String pan);
		void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
		void onReturnInjectSessionKeyResult(boolean isSuccess);
		void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);
		void onReturnReversalData(String tlv);
		void onReturnTransactionLog(String tlv);
		void onDeviceUnplugged();
		void onDevicePlugged();
		void onBTv2DeviceListRefresh(List<BluetoothDevice> foundDevices);
		void onBTv4DeviceListRefresh(List<BluetoothDevice> foundDevices);
		void onBTv2ScanStopped();
		void onBTv2ScanTimeout();
		void onRequestFinalConfirm();
		void onRequestSetAmount();
		void onReturnAmountConfirmResult(boolean isSuccess);
		void onReturnBatchData(String tlv);
		@Deprecated
		void onReturnTransactionResult(TransactionResult result);
		void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data);
		void onRequestOnlineProcess(String tlv);
		void onRequestTerminalTime();
		void onRequestDisplayText(DisplayText displayText);
		void onRequestClearDisplay();
		void onBTv2Connected(BluetoothDevice device);
		void onBTv2Disconnected();
		void onBTv2DeviceNotFound();
		void onBTv2Detected();
		void onAudioDeviceNotFound();
		void onBatteryLow(BatteryStatus batteryStatus);
		void onError(Error error);
		void onReturnDisableInputAmountResult(boolean isSuccess);
		void onReturnEnableInputAmountResult(boolean isSuccess);
		void onWaitingForCard(CheckCardMode checkCardMode);
		void onRequestSelectApplication(ArrayList<String> appList);
		void onRequestPinEntry();
		@Deprecated
		void onRequestInsertCard();
		void onRequestAdviceProcess(String tlv);
		void onRequestPrinterData(int index, boolean isReprint);
		void onRequestVerifyID(String tlv);
		void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String tlv);
		void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
		void onReturnPrinterResult(PrinterResult printerResult);
		void onPrinterOperationEnd();
		void onReturnEmvCardDataResult(boolean isSuccess, String tlv);
		void onReturnEmvCardNumber(String cardNumber);
		void onReturnStartEmvResult(StartEmvResult result, String ksn);
		void onReturnEmvCardBalance(boolean isSuccess, String balance);
		void onReturnEmvLoadLog(String[] logs);
		void onReturnEmvTransactionLog(String[] logs);
		void onRequestCheckServerConnectivity();
		void onRequestReferProcess(String pan);
		void onReturnPhoneNumber(PhoneEntryResult result, String phoneNumber);
		void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);
		void onReturnPinEntryResult(PinEntryResult result, Hashtable<String, String> data);
		void onBTv4Connected();
		void onBTv4Disconnected();
		void onBTv4ScanTimeout();
		void onBTv4ScanStopped();
		void onReturnAmount(Hashtable<String, String> data);
		void onReturnCancelCheckCardResult(boolean isSuccess);
		void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data);
		void onReturnViposExchangeApduResult(String apdu);
	}

	/** The one reader; its monitor guards all state below. */
	private static final WisePadController reader = new WisePadController();

	private WisePadControllerListener listener;
	/**
	 * Every answer goes through this: it calls the listener of the moment later, on the main
	 * looper.
	 */
	private final WisePadControllerListener later = ReaderStandIn.later(
			WisePadControllerListener.class, new ReaderStandIn.Listener<WisePadControllerListener>()
			{
				public WisePadControllerListener current()
				{
					return listener;
				}
			});
	private final Runnable scanTimeout = new Runnable()
	{
		public void run()
		{
			synchronized (WisePadController.this)
			{
				if (scanning)
				{
					scanning = false;
					later.onBTv2ScanTimeout();
				}
			}
		}
	};

	/** The reader's KSN as set by a run or test; null: made from the Bluetooth address. */
	private String deviceKsn;
	private boolean scanning;
	private BluetoothDevice connected;
	/**
	 * A card presented while no checkCard was waiting (null: an unreadable swipe); the next
	 * checkCard reads it.
	 */
	private Card pendingCard;
	private boolean cardPending;
	private int transactionCounter;
	private boolean waitingForCard;
	/** The card of the running transaction and the step reached. */
	private Card card;
	private Step step = Step.NONE;
	private String pinKey;
	private String amountFen;
	private String currencyCode;
	private TransactionType transactionType;
	private String pinBlock;

	private enum Step { NONE, SWIPED, AMOUNT, CONFIRM, ONLINE }

	/** One reader per app; each call makes the given listener the one that is answered. */
	public static WisePadController getInstance(Context context, WisePadControllerListener listener)
	{
		synchronized (reader)
		{
			reader.listener = listener;
		}
		return reader;
	}

	/**
	 * Gives the reader's PIN KSN (its serial; the app binds its first 6 characters). Without it
	 * the KSN is the connected device's Bluetooth address digits, padded with 0 to 20.
	 */
	public static void setDevice(String pinKsn)
	{
		synchronized (reader)
		{
			reader.deviceKsn = pinKsn;
		}
	}

	/**
	 * Swipes (icc false) or inserts (icc true) a card. A waiting checkCard reads it at once,
	 * otherwise the next one does. expiry is YYMM; a null track2 is made from pan, expiry and
	 * serviceCode. A swipe with a null pan is a stripe the reader can't read: BAD_SWIPE.
	 */
	public static void presentCard(boolean icc, String pan, String expiry, String track2,
			String serviceCode)
	{
		reader.present(!icc && pan == null ? null : new Card(icc, pan, expiry, track2, serviceCode));
	}

	private synchronized void present(Card presented)
	{
		if (waitingForCard && connected != null)
		{
			readCard(presented);
		}
		else
		{
			pendingCard = presented;
			cardPending = true;
		}
	}

	/**
	 * Lists, once, the paired devices whose names start with one of names; the scan then times
	 * out after timeoutSeconds unless stopScanBTv2 ends it first.
	 */
	public synchronized void scanBTv2(String[] names, int timeoutSeconds)
	{
		List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try
		{
			for (BluetoothDevice d : adapter != null ? adapter.getBondedDevices()
					: new ArrayList<BluetoothDevice>())
			{
				for (String name : names)
				{
					if (d.getName() != null && d.getName().startsWith(name) && !found.contains(d))
					{
						found.add(d);
					}
				}
			}
		}
		catch (SecurityException e)
		{
			// no Bluetooth permission: nothing found
		}
		ReaderStandIn.MAIN.removeCallbacks(scanTimeout);
		scanning = true;
		if (!found.isEmpty())
		{
			later.onBTv2DeviceListRefresh(found);
		}
		ReaderStandIn.MAIN.postDelayed(scanTimeout, timeoutSeconds * 1000L);
	}

	public synchronized void stopScanBTv2()
	{
		if (scanning)
		{
			scanning = false;
			ReaderStandIn.MAIN.removeCallbacks(scanTimeout);
			later.onBTv2ScanStopped();
		}
	}

	public synchronized void startBTv2(BluetoothDevice device)
	{
		if (connected != null)
		{
			later.onError(Error.BTV2_ALREADY_STARTED);
		}
		else if (device == null)
		{
			later.onBTv2DeviceNotFound();
		}
		else
		{
			connected = device;
			later.onBTv2Connected(device);
		}
	}

	public synchronized void stopBTv2()
	{
		if (connected != null)
		{
			connected = null;
			clearTransaction();
			later.onBTv2Disconnected();
		}
	}

	public synchronized void getDeviceInfo()
	{
		if (ready())
		{
			Hashtable<String, String> h = ReaderStandIn.deviceInfo(ksn());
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
		if (cardPending)
		{
			cardPending = false;
			readCard(pendingCard);
			pendingCard = null;
		}
	}

	/** presented null: an unreadable swipe. */
	private void readCard(Card presented)
	{
		waitingForCard = false;
		if (presented == null)
		{
			clearTransaction();
			later.onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, new Hashtable<String, String>());
			return;
		}
		card = presented;
		step = card.icc ? Step.NONE : Step.SWIPED;
		later.onReturnCheckCardResult(card.icc ? CheckCardResult.ICC : CheckCardResult.MCR,
				ReaderStandIn.cardData(card));
	}

	public synchronized void cancelCheckCard()
	{
		if (ready())
		{
			clearTransaction();
			later.onReturnCancelCheckCardResult(true);
		}
	}

	/** The cardholder enters the PIN on the reader for the swiped card: {"epb"}. */
	public synchronized void startPinEntry(Hashtable<String, Object> data)
	{
		if (ready() && inStep(step == Step.SWIPED))
		{
			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("epb", ReaderStandIn.digest(pinKey, card.pan, card.track2));
			later.onReturnPinEntryResult(PinEntryResult.ENTERED, h);
		}
	}

	/** Starts the chip transaction on the inserted card (keys read: encPinKey). */
	public synchronized void startEmv(Hashtable<String, Object> data)
	{
		if (ready() && inStep(card != null && card.icc && step == Step.NONE))
		{
			if (data.get("encPinKey") != null)
			{
				pinKey = (String) data.get("encPinKey");
			}
			step = Step.AMOUNT;
			later.onReturnStartEmvResult(StartEmvResult.SUCCESS, ksn());
			later.onRequestSetAmount();
		}
	}

	/** amount in yuan ("12.50"), currency a numeric code ("156"). */
	public synchronized void setAmount(String amount, String cashbackAmount, String currency,
			TransactionType type, CurrencyCharacter[] currencyCharacters)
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
			transactionType = type;
			step = Step.CONFIRM;
			later.onRequestFinalConfirm();
		}
	}

	/** Confirmed: the PIN is entered on the reader and the online request follows. */
	public synchronized void sendFinalConfirmResult(boolean isConfirmed)
	{
		if (!inStep(step == Step.CONFIRM))
		{
			return;
		}
		if (isConfirmed)
		{
			pinBlock = ReaderStandIn.digest(pinKey, card.pan, card.track2);
			step = Step.ONLINE;
			later.onRequestOnlineProcess(ReaderStandIn.onlineTlv(card, null,
					++transactionCounter, amountFen, currencyCode,
					transactionType == TransactionType.INQUIRY ? "31" : "00", pinBlock));
		}
		else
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

	/** The KSN set for the reader, else the connected device's address digits padded to 20. */
	private String ksn()
	{
		return deviceKsn != null ? deviceKsn
				: String.format("%-20s", connected.getAddress().replace(":", "")).replace(' ', '0');
	}

	/** Without a Bluetooth link nothing answers but COMM_LINK_UNINITIALIZED. */
	private boolean ready()
	{
		if (connected == null)
		{
			later.onError(Error.COMM_LINK_UNINITIALIZED);
		}
		return connected != null;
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

	private void clearTransaction()
	{
		waitingForCard = false;
		card = null;
		step = Step.NONE;
		pinBlock = null;
	}
}
