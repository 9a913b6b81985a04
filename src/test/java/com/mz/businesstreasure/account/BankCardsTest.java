/*
 * Robolectric tests of the bank card screens. They cover the card list in its browse and pick
 * modes, adding a card through the bank chooser, and the checks the add form makes before and
 * after calling the backend. Users and cards are seeded in the shared BackendServer. The tests
 * count entries in its calls log to prove whether a screen sent a given request.
 */
package com.mz.businesstreasure.account;

import static com.mz.businesstreasure.account.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mz.businesstreasure.Backend;
import com.mz.businesstreasure.R;
import com.ralnoren.pullview.AbPullToRefreshView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {

	@Test
	public void cardsAreListedAndPicked() throws Exception {
		Backend.get().seedUser("13600000030", "abc123", "2", "");
		// The card seeded last is listed first. Only the last four digits are shown, and the mask
		// grows with length: a 16-digit number gets three masked groups, while a 19-digit one gets
		// an extra "*** ". The type label also differs between the two cards.
		BackendServer.Card debit = Backend.get().seedCard("13600000030", "中国农业银行", "6228480000001234567");
		Backend.get().seedCard("13600000030", "招商银行", "6225880000004321");
		View tab = accountTab("13600000030", "abc123");
		BankCardManagerActivity cards = open(tab.findViewById(R.id.fragment_account_banks_textview), BankCardManagerActivity.class);
		ListView rows = (ListView) cards.findViewById(R.id.bank_card_listview);
		rows(rows, 2);
		assertEquals("[招商银行][信用卡    4321][**** **** **** ][4321]", row(rows, 0));
		assertEquals("[中国农业银行][储蓄卡    4567][**** **** **** *** ][4567]", row(rows, 1));
		// In the default mode, tapping a card does not finish the screen.
		rows.performItemClick(null, 0, 0);
		assertFalse(cards.isFinishing());
		// pick mode, as the recharge screen opens it
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), BankCardManagerActivity.class).putExtra("flag", 2);
		cards = Robolectric.buildActivity(BankCardManagerActivity.class, pick).setup().get();
		rows = (ListView) cards.findViewById(R.id.bank_card_listview);
		rows(rows, 2);
		rows.performItemClick(null, 1, 0);
		Intent r = shadowOf(cards).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
		assertEquals(Arrays.asList(debit.id, "6228480000001234567", "中国农业银行", "5000", "2", "20000"), Arrays.asList(r.getStringExtra("bankCardId"),
				r.getStringExtra("bankNo"), r.getStringExtra("bankName"), r.getStringExtra("maxAmount"), r.getStringExtra("bankType"),
				r.getStringExtra("limitAmount")));
	}

	@Test
	public void anAddedCardShowsInTheReloadedList() throws Exception {
		Backend.get().seedUser("13600000031", "abc123", "2", "");
		for (int i = 0; i < 11; i++)
			Backend.get().seedCard("13600000031", "中国银行", "62166100000000" + (10 + i));
		View tab = accountTab("13600000031", "abc123");
		BankCardManagerActivity cards = open(tab.findViewById(R.id.fragment_account_banks_textview), BankCardManagerActivity.class);
		ListView rows = (ListView) cards.findViewById(R.id.bank_card_listview);
		rows(rows, 10);
		cards.onFooterLoad((AbPullToRefreshView) cards.findViewById(R.id.bank_card_pullview));
		rows(rows, 11);
		// left without adding: the list stays as it is
		int asked = Collections.frequency(Backend.get().calls, "/appuser/list_UserBankCard.action");
		AddbankActivity add = open(cards.findViewById(R.id.bank_card_add_linearlayout), AddbankActivity.class);
		click(add, R.id.title_back_imageview);
		back(cards, add);
		Backend.quiet();
		assertEquals(asked, Collections.frequency(Backend.get().calls, "/appuser/list_UserBankCard.action"));
		add = open(cards.findViewById(R.id.bank_card_add_linearlayout), AddbankActivity.class);
		ChooseBankActivity banks = open(add.findViewById(R.id.rl_choose_bank), ChooseBankActivity.class);
		ListView bankRows = (ListView) banks.findViewById(R.id.choose_bank_listview);
		// The bank chooser lists 8 banks. Row 5 is the bank whose name the new card's row shows
		// below.
		rows(bankRows, 8);
		bankRows.performItemClick(null, 5, 0);
		back(add, banks);
		((EditText) add.findViewById(R.id.add_bankno_edit)).setText("6225880000009999");
		click(add, R.id.add_bank_sure);
		toast("添加成功！");
		// After a successful add, the list reloads from page 1. It shows 10 rows, the new card
		// first and the newest seeded card second.
		back(cards, add);
		rows(rows, 10);
		assertEquals("[招商银行][信用卡    9999][**** **** **** ][9999]", row(rows, 0));
		assertEquals("[中国银行][信用卡    0020][**** **** **** ][0020]", row(rows, 1));
	}

	@Test
	public void addingACardChecksBankAndNumber() throws Exception {
		Backend.get().seedUser("13600000032", "abc123", "2", "");
		Backend.login("13600000032", "abc123");
		// The bind calls are counted here and again after the form's own refusals, proving that
		// none of those refusals reached the backend.
		int binds = Collections.frequency(Backend.get().calls, "/appuser/binding_UserBankCard.action");
		AddbankActivity add = Robolectric.buildActivity(AddbankActivity.class).setup().get();
		EditText no = (EditText) add.findViewById(R.id.add_bankno_edit);
		no.setText("6225880000009999");
		// The number is 16 digits, yet the form still refuses it, because no bank has been chosen
		// yet.
		click(add, R.id.add_bank_sure);
		toast("请选择银行");
		ChooseBankActivity banks = open(add.findViewById(R.id.rl_choose_bank), ChooseBankActivity.class);
		rows((ListView) banks.findViewById(R.id.choose_bank_listview), 8);
		((ListView) banks.findViewById(R.id.choose_bank_listview)).performItemClick(null, 0, 0);
		back(add, banks);
		// An empty number, 15 digits and 20 digits each get their own toast, and none of them
		// sends a bind request.
		for (String[] c : new String[][] { { "", "请输入银行卡" }, { "622588000000999", "请输入正确的银行卡号" }, { "62258800000099991234", "请输入正确的银行卡号" } }) {
			no.setText(c[0]);
			click(add, R.id.add_bank_sure);
			toast(c[1]);
		}
		assertEquals(binds, Collections.frequency(Backend.get().calls, "/appuser/binding_UserBankCard.action"));
		// a card the server refuses: its reason is shown
		Backend.get().seedCard("13600000032", "中国工商银行", "6222020000001111");
		no.setText("6222020000001111");
		click(add, R.id.add_bank_sure);
		toast("该银行卡已绑定");
	}
}
