/*
 * Stand-in for the app's server (see AppServer): the data it keeps in memory, loaded from
 * stubs/seed.json. Dates in the seed are relative to today (monthsAgo/day, daysAgo, dueInDays,
 * minutesAgo) so every period has data whenever it runs.
 */
package com.cyterex.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
	public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	public static class User {
		public int id;
		public String username;
		public String password;
		public List<String> roles = new ArrayList<>();
		public List<Integer> workspaceOf = new ArrayList<>();
	}

	public static class Entry {
		public String action;
		public int daysAgo;
		public int userId;
		public String invoiceStatus;
		public String notes;
		public int attachmentPointId;
	}

	public static class Summary {
		public String accountCodeName;
		public String paymentAmount;
	}

	public static class Invoice {
		public int id;
		public String invoiceNumber, vendorName, accountNumber, lob, currency;
		public int monthsAgo, day, dueInDays, statusId, approverId;
		public Map<String, String> amounts = new HashMap<>();
		public List<Entry> history = new ArrayList<>();
		public List<Entry> notes = new ArrayList<>();
		public List<Map<String, String>> original = new ArrayList<>();
		/** Earlier invoices of the account: monthsBefore this one, paidAfterDays, paymentAmount, disputeAmount. */
		public List<Map<String, String>> last3Months = new ArrayList<>();
		public List<Summary> scoaSummary = new ArrayList<>(), paidDispute = new ArrayList<>(),
				approveCredit = new ArrayList<>(), disputePayback = new ArrayList<>(),
				manuallyAdjustment = new ArrayList<>();

		public LocalDate invoiceDate() {
			LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(monthsAgo);
			return first.withDayOfMonth(Math.min(Math.max(day, 1), first.lengthOfMonth()));
		}

		public LocalDate dueDate() {
			return LocalDate.now().plusDays(dueInDays);
		}

		/** An amount as a number: "1,200.00" gives 1200.0, a missing one 0. */
		public double amount(String name) {
			String v = amounts.get(name);
			return v == null ? 0 : Double.parseDouble(v.replace(",", ""));
		}
	}

	public static class Dispute {
		public int id;
		public String disputeNumber;
		public int invoiceId;
		public String amount;
		public boolean open;
		public int daysAgo, dueInDays, assignmentUserId, createdUserId, workflowUserId;
		public String flagShortpaid;
	}

	public static class ActionRequest {
		public int id, disputeId, invoiceId, status, userId, daysAgo;
		public String notes;
	}

	public static class Channel {
		public int id;
		public int type;
		public String name;
		public int createUserId;
		public List<Integer> members = new ArrayList<>();
		public List<Integer> hiddenBy = new ArrayList<>();
	}

	public static class Message {
		public int id, channelId, fromUserId;
		public String msgText;
		public String privateFlag = "N";
		public long minutesAgo;
		public long timestamp;
		public int referenceTypeId, referenceId;
		public String referenceNumber;
		public List<Map<String, String>> attachments;
		public List<Integer> unreadBy = new ArrayList<>();
	}

	public List<User> users = new ArrayList<>();
	public List<Invoice> invoices = new ArrayList<>();
	public List<Dispute> disputes = new ArrayList<>();
	public List<ActionRequest> actionRequests = new ArrayList<>();
	public Map<String, List<Map<String, String>>> attachmentPoints = new HashMap<>();
	public List<Channel> channels = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();
	/** Kept crash reports (message/insertAppError). */
	public List<String> appErrors = new ArrayList<>();

	public static Store load(Path seed) throws IOException {
		Store s = new Gson().fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), Store.class);
		long now = System.currentTimeMillis();
		for (Message m : s.messages) {
			m.timestamp = now - m.minutesAgo * 60000L;
		}
		return s;
	}

	public User user(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public String userName(int id) {
		User u = user(id);
		return u == null ? "" : u.username;
	}

	public Invoice invoice(int id) {
		for (Invoice i : invoices) {
			if (i.id == id) {
				return i;
			}
		}
		return null;
	}

	public static String daysAgo(int days) {
		return LocalDate.now().minusDays(days).format(DATE);
	}
}
