/*
 * Records cash movements for the terminal named by TERMINAL_GLORY in TransactionMoneyDao and reads
 * them back. Each save method builds a TransactionMoney from the terminal, one label constant (or
 * a caller-given label), the amount, the current time, a description and the user resolved by
 * getCurrentUser, then hands it to saveTransaction. The AppView passed to the first getInstance
 * call is kept and used for every later user lookup. getOListTransactionGloryBetween turns a
 * date-range query into TransactionMoneyView rows inside an ObservableList for JavaFX display.
 */
package fr.brivevio.procaisse.services;

import com.telvozo.controlFX.TransactionMoneyView;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.UserInfo;

import fr.brivevio.procaisse.dao.entities.PeopleInfo;
import fr.brivevio.procaisse.dao.entities.TransactionMoney;
import fr.brivevio.procaisse.dao.impl.TransactionMoneyDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class TransactionMoneyService {
	
	// Statics
	private static TransactionMoneyService INSTANCE;
	
	// Properties
	private TransactionMoneyDao dao;
	
	// constantes
	public final  String TERMINAL_GLORY="glory";
	/**
	 * The label constants are the text stored as each transaction's type. They are instance fields
	 * rather than static ones, so reading them needs the service instance.
	 */
	public final  String TRANSACTION_VENTE="Vente";
	public final  String TRANSACTION_ERROR_100="déphasage compteur";			
	public final  String TRANSACTION_REFUND="Remboursement";
	public final  String TRANSACTION_CANCEL="Annulation";
	public final  String TRANSACTION_RESET="Réenitialisation";
	public final  String TRANSACTION_REBOOT="Redémarage";
	public final  String TRANSACTION_UNLOCK="déverrouillage";
	public final  String TRANSACTION_EXTRACTION="Sortie argent";
	public final  String TRANSACTION_REPLENISH="Entrée argent";
	public final  String TRANSACTION_COLLECT="Collect vers Cassettes";
	public final  String TRANSACTION_TAKING_CST="prélèvement de Cassette";
	public final  String TRANSACTION_COLLECT_SURPLUS="Collect du surplus";
	public final  String TRANSACTION_COLLECT_ALL="Vidage du Monnayeur";
	public final  String TRANSACTION_COLLECT_VERIFICATION="Collect de vérification";
	public final  String TRANSACTION_COLLECT_LOST_MONEY="Argents perdus";
	
	/**
	 * Read only by getCurrentUser to find the logged-in user.
	 */
	private AppView m_App;
	
	private TransactionMoneyService(AppView m_App) {
		dao=new TransactionMoneyDao();
		this.m_App=m_App;
	}

	/**
	 * Only the first call uses its argument. Later calls return the existing instance and ignore
	 * m_App, so the first caller's AppView decides user lookup for the whole application.
	 */
	public static TransactionMoneyService getInstance(AppView m_App) {
		if (INSTANCE == null) {
			INSTANCE = new TransactionMoneyService(m_App);
		}
		return INSTANCE;
	}
	
	public void saveTransaction(TransactionMoney tm) {
		dao.saveTransactionMoney(tm);
	}
	
	/**
	 * Returns a PeopleInfo built from a user id alone. The logged-in user of the app view is
	 * preferred, and the fallback applies only when the view or its user is null.
	 */
	public PeopleInfo getCurrentUser() {
		PeopleInfo mPeopleInfo =null;
		if(m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null ) {
			// getUserInfo() is not checked here, so a logged-in user must carry user info.
			mPeopleInfo = new PeopleInfo(m_App.getAppUserView().getUser().getUserInfo().getId());
		}else {
			// aucun utilisateur connecté : utilisateur courant ou, à défaut, utilisateur de maintenance
			UserInfo userInfo = new UserInfo(AppLocal.user!=null ? AppLocal.user : AppLocal.user_maintenance);			
			mPeopleInfo = new PeopleInfo(userInfo.getId());			
		}
		return mPeopleInfo;		
	}
	
	
	// Les ventes
	public void saveVenteGloryTransaction(double amount, String description) {	
		// Constructor argument order is terminal, label, amount, timestamp, description, user. The
		// timestamp is the moment of saving.
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY,TRANSACTION_VENTE, amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}
	
	// Entrée d'argent
	public void saveReplenishGloryTransaction(double amount, String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY,TRANSACTION_REPLENISH, amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}
	
	// Sortie d'argent
	public void saveExtractGloryTransaction(double amount, String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY,TRANSACTION_EXTRACTION, amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}
	
	
	// Collect de surplus
	public void saveCollectSurPlusGloryTransaction(double amount, String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY,TRANSACTION_COLLECT_SURPLUS, amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}
	
	
	
	// Vidage du Monnayeur
	public void saveCollectAllGloryTransaction(double amount, String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY,TRANSACTION_COLLECT_ALL, amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}

	// Collect de vérification
	public void saveCollectVerificationGloryTransaction(double amount, String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY,TRANSACTION_COLLECT_VERIFICATION, amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}
	
	// Collect des argents perdus
	public void saveLostAmountGloryTransaction(double amount, String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY,TRANSACTION_COLLECT_LOST_MONEY, amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}
	
	// Collect vers Cassettes
	public void saveCollectGloryTransaction(double amount, String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY,TRANSACTION_COLLECT, amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}

	// Les remboursements
	public void saveRefundGloryTransaction(double amount, String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY,TRANSACTION_REFUND, amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}
	
	// Les réinitialisations
	public void saveResetGloryTransaction(String description) {	
		// Resets, reboots and unlocks move no money, so their amount is fixed at 0.
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_RESET, 0D, new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}
	
	// Les redémarrages
	public void saveRebootGloryTransaction(String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_REBOOT, 0D, new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}
	
	// les déverrouillages
	public void saveUnlockGloryTransaction(String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, TRANSACTION_UNLOCK, 0D, new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}	
	

	// prélèvement de Cassette, libellé fourni par l'appelant
	public void saveTakingCSTGloryTransaction(double amount, String description,String transaction) {	
		// No label constant is applied here. To get the cassette label, pass
		// TRANSACTION_TAKING_CST as the transaction argument.
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY, transaction , amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}	
	
	// la liste des transactions d'un terminal
	public List<TransactionMoney> getTransactionByTerminal(String terminal) {	
		// The terminal string must match the stored terminal value. Every record saved by this
		// class uses TERMINAL_GLORY.
		return dao.findByTerminal(terminal);
	}	
	
	// la liste entiere des transactions du glory
	public List<TransactionMoney> getTransactionGlory() {	
		return dao.findByTerminal(TERMINAL_GLORY);
	}
	
	// la liste  des transactions du glory qui sont entre les deux dates
	public List<TransactionMoney> getTransactionGloryBetween(Date dd,Date df) {	
		// Bounds handling (inclusive or exclusive) is decided by the DAO query.
		return dao.findTransactionByTerminalAndBetween(TERMINAL_GLORY,dd,df);
	}
	
	
	
	// annulation
	public void saveCancelGloryTransaction(double amount, String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY,TRANSACTION_CANCEL, amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}
	
	// déphasage compteur
	public void save100ErrorTransaction(double amount, String description) {	
		TransactionMoney tm = new TransactionMoney(TERMINAL_GLORY,TRANSACTION_ERROR_100, amount,new Date(), description, getCurrentUser()); 
		saveTransaction(tm);	
	}
	
	/**
	 * Builds one view per record in the order the DAO returns them. An empty range yields an empty
	 * list.
	 */
	public ObservableList<TransactionMoneyView> getOListTransactionGloryBetween(Date dd,Date df) {	
		System.out.println("_____dd"+dd);
		System.out.println("_____df"+df);
		List<TransactionMoney> items = getTransactionGloryBetween(dd,df);
		List<TransactionMoneyView> itemsView = new ArrayList<>();	
		for (int i=0;i<items.size();i++) {
			TransactionMoney item = items.get(i);
			// The date and the hour:minute columns are both formatted from the same timestamp. The
			// original record is passed last so the row can reach it.
			TransactionMoneyView view = new TransactionMoneyView(item.getId(),item.getLibelle(),
					item.getAmount(),
					Formats.DATE.formatValue(item.getTimestampgdh()),
					Formats.HOURMIN.formatValue(item.getTimestampgdh()),
					item.getDescription(),
					item.getUser().getName(),
					item);
			itemsView.add(view);
		}
		// observableArrayList copies the collected views into a new observable list.
		return FXCollections.observableArrayList(itemsView);
	}	
	
}
