/*
 * Stand-in for the app's server (see AppServer): the approve/* calls.
 * Invoice status ids: 1 Pending Approval, 2 Approved, 3 Rejected. Dispute action request status
 * ids: 1 Open, 2 Pending, 3 Complete; a request is open until it is complete.
 */
package com.cyterex.stub;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApproveModule implements AppServer.Module {
	static final String[] INVOICE_STATUS = {"", "Pending Approval", "Approved", "Rejected"};
	static final String[] REQUEST_STATUS = {"", "Open", "Pending", "Complete"};
	static final int AWAITING = 1, APPROVED = 2, REJECTED = 3, COMPLETE = 3;

	private final Store store;
	private final MessageModule messages;
	private final Gson gson = new Gson();

	/** One invoice as the app sends it in "invoices": [{"invoiceId":…,"invoiceNumber":…,"oldInvoiceStatusId":…}]. */
	static class Ref {
		Integer invoiceId, oldInvoiceStatusId;
		String invoiceNumber;
	}

	/** One dispute as DisputeActivity sends it in "disputes". */
	static class DisputeRef {
		int disputeId;
	}

	static class RequestRef {
		int disputeActionRequestId;
	}

	public ApproveModule(Store store, MessageModule messages) {
		this.store = store;
		this.messages = messages;
	}

	@Override
	public String handle(String action, Map<String, String> p, Store.User me) {
		switch (action) {
		case "queryMyWorkspaceUsers":
			List<Map<String, Object>> users = new ArrayList<>();
			for (int id : me.workspaceOf) {
				users.add(map("userId", id, "userName", store.userName(id)));
			}
			return gson.toJson(users);
		case "queryInvoiceList":
			int userId = Integer.parseInt(p.get("userId"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Invoice i : store.invoices) {
				if (i.statusId == AWAITING && i.approverId == userId && mayAct(me, i)) {
					list.add(map("id", i.id, "invoiceNumber", i.invoiceNumber, "invoiceStatusId", i.statusId,
							"vendorName", i.vendorName, "accountNumber", i.accountNumber,
							"invoiceDate", i.invoiceDate().format(Store.DATE), "dueDate", i.dueDate().format(Store.DATE),
							"paymentAmount", i.amounts.get("paymentAmount"), "currentDue", i.amounts.get("currentDue"),
							"totalDue", i.amounts.get("totalDue"),
							"dueInNumberDate", ChronoUnit.DAYS.between(LocalDate.now(), i.dueDate())));
				}
			}
			return gson.toJson(list);
		case "queryInvoiceDetail":
			return detail(invoice(Integer.parseInt(p.get("invoiceId"))));
		case "queryAttachmentFile":
			return gson.toJson(store.attachmentPoints.getOrDefault(p.get("attachmentPointId"), new ArrayList<>()));
		case "approveInvoice":
		case "rejectInvoice":
			int id = Integer.parseInt(p.get("invoiceId").trim());
			return gson.toJson(List.of(act(me, id, p.get("invoiceNumber"), Integer.parseInt(p.get("oldInvoiceStatusId")),
					"approveInvoice".equals(action), p.get("notes"), p.get("userIds"))));
		case "approveListInvoices":
			List<Map<String, Object>> results = new ArrayList<>();
			for (Ref r : gson.fromJson(p.get("invoices"), Ref[].class)) {
				results.add(act(me, r.invoiceId, r.invoiceNumber, r.oldInvoiceStatusId, true, p.get("notes"), p.get("userIds")));
			}
			return gson.toJson(results);
		case "getInvoicesDispute":
			List<Integer> ids = invoiceIds(p.get("invoices"));
			boolean pastDue = false;
			for (Store.Dispute d : store.disputes) {
				pastDue |= ids.contains(d.invoiceId) && pastDue(d);
			}
			return gson.toJson(map("disputeDueDateFlag", pastDue ? "Y" : "N", "disputeActionRequestFlag", openRequestFlag(ids)));
		case "queryDisputeDueDateList":
			ids = invoiceIds(p.get("invoices"));
			List<Map<String, Object>> disputes = new ArrayList<>();
			for (Store.Dispute d : store.disputes) {
				if (ids.contains(d.invoiceId) && pastDue(d)) {
					Store.Invoice i = invoice(d.invoiceId);
					disputes.add(map("id", d.id, "disputeNumber", d.disputeNumber, "vendorName", i.vendorName,
							"accountNumber", i.accountNumber, "invoiceNumber", i.invoiceNumber, "disputeAmount", d.amount,
							"createDate", Store.daysAgo(d.daysAgo), "daysInStatus", String.valueOf(d.daysAgo),
							"assignmentUser", store.userName(d.assignmentUserId), "createdUser", store.userName(d.createdUserId),
							"workflowUser", store.userName(d.workflowUserId), "flagShortpaid", d.flagShortpaid, "invoiceId", d.invoiceId));
				}
			}
			return gson.toJson(disputes);
		case "saveDisputeActionRequest":
			for (DisputeRef ref : gson.fromJson(p.get("disputes"), DisputeRef[].class)) {
				Store.Dispute d = dispute(ref.disputeId);
				Store.ActionRequest r = new Store.ActionRequest();
				r.id = store.actionRequests.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
				r.disputeId = d.id;
				r.invoiceId = d.invoiceId;
				r.status = 1;
				r.userId = me.id;
				r.notes = p.get("notes");
				store.actionRequests.add(r);
			}
			return gson.toJson(map("disputeActionRequestFlag", openRequestFlag(invoiceIds(p.get("invoices")))));
		case "queryDisputeActionList":
			ids = invoiceIds(p.get("invoices"));
			List<Map<String, Object>> requests = new ArrayList<>();
			for (Store.ActionRequest r : store.actionRequests) {
				if (ids.contains(r.invoiceId) && r.status != COMPLETE) {
					requests.add(map("disputeActionRequestId", r.id, "invoiceNumber", invoice(r.invoiceId).invoiceNumber,
							"disputeNumber", dispute(r.disputeId).disputeNumber, "disputeActionRequestStatus", REQUEST_STATUS[r.status],
							"userName", store.userName(r.userId), "createDate", Store.daysAgo(r.daysAgo), "notes", r.notes));
				}
			}
			return gson.toJson(requests);
		case "updateDisputeActionRequestStatus":
			int status = Integer.parseInt(p.get("disputeActionRequestStatus"));
			if (status != 2 && status != COMPLETE) {
				throw new IllegalArgumentException("status " + status);
			}
			for (RequestRef ref : gson.fromJson(p.get("disputesActionRequests"), RequestRef[].class)) {
				for (Store.ActionRequest r : store.actionRequests) {
					if (r.id == ref.disputeActionRequestId) {
						r.status = status;
					}
				}
			}
			return "SUCCESS";
		default:
			return null;
		}
	}

	/** Whether the user may act on the invoice: it awaits them or a user whose workspace they have. */
	private static boolean mayAct(Store.User me, Store.Invoice i) {
		return i.approverId == me.id || me.workspaceOf.contains(i.approverId);
	}

	private static boolean pastDue(Store.Dispute d) {
		return d.open && LocalDate.now().plusDays(d.dueInDays).isBefore(LocalDate.now());
	}

	private String openRequestFlag(List<Integer> invoiceIds) {
		for (Store.ActionRequest r : store.actionRequests) {
			if (invoiceIds.contains(r.invoiceId) && r.status != COMPLETE) {
				return "Y";
			}
		}
		return "N";
	}

	/** The invoice ids of an "invoices"/"invoiceIds" value: a JSON array of Refs, or a plain id. */
	private List<Integer> invoiceIds(String value) {
		List<Integer> ids = new ArrayList<>();
		if (value.trim().startsWith("[")) {
			for (Ref r : gson.fromJson(value, Ref[].class)) {
				ids.add(r.invoiceId);
			}
		} else {
			ids.add(Integer.parseInt(value.trim()));
		}
		return ids;
	}

	/** Approves or rejects one invoice for the user; the result row ApproveActionResult shows. */
	private Map<String, Object> act(Store.User me, int id, String number, int oldStatusId, boolean approve, String notes, String userIds) {
		Store.Invoice i = store.invoice(id);
		String verb = approve ? "approved" : "rejected";
		String message;
		if (i == null || !mayAct(me, i)) {
			message = "You can not act on invoice " + number + ".";
		} else if (i.statusId != oldStatusId) {
			message = "Invoice " + i.invoiceNumber + " was not " + verb + ": its status is now " + INVOICE_STATUS[i.statusId] + ".";
		} else {
			i.statusId = approve ? APPROVED : REJECTED;
			Store.Entry e = new Store.Entry();
			e.action = approve ? "Approve" : "Reject";
			e.userId = me.id;
			e.invoiceStatus = INVOICE_STATUS[i.statusId];
			e.notes = notes;
			i.history.add(e);
			for (String u : userIds == null ? new String[0] : userIds.split(",")) {
				if (!u.trim().isEmpty() && store.user(Integer.parseInt(u.trim())) != null) {
					Store.Message m = messages.store(me, messages.personChannel(me.id, Integer.parseInt(u.trim())),
							"Invoice " + i.invoiceNumber + " " + verb + (notes == null || notes.isEmpty() ? "." : ": " + notes), "N");
					m.referenceTypeId = 1;
					m.referenceNumber = i.invoiceNumber;
					m.referenceId = i.id;
				}
			}
			return map("invoice_number", i.invoiceNumber, "status", "success", "message", "Invoice " + i.invoiceNumber + " " + verb + ".");
		}
		return map("invoice_number", i == null ? number : i.invoiceNumber, "status", "failure", "message", message);
	}

	private String detail(Store.Invoice i) {
		Map<String, Object> inv = map("id", i.id, "invoiceNumber", i.invoiceNumber, "vendorName", i.vendorName,
				"accountNumber", i.accountNumber, "lob", i.lob, "currency", i.currency, "invoiceStatusId", i.statusId,
				"invoiceDate", i.invoiceDate().format(Store.DATE), "dueDate", i.dueDate().format(Store.DATE));
		inv.putAll(i.amounts);
		List<Map<String, Object>> history = new ArrayList<>(), notes = new ArrayList<>(), months = new ArrayList<>();
		for (Store.Entry e : i.history) {
			history.add(map("action", e.action, "approveDate", Store.daysAgo(e.daysAgo), "userName", store.userName(e.userId),
					"invoiceStatus", e.invoiceStatus, "notes", e.notes, "attachmentPointId", e.attachmentPointId));
		}
		for (Store.Entry e : i.notes) {
			notes.add(map("notes", e.notes, "userName", store.userName(e.userId), "createDate", Store.daysAgo(e.daysAgo),
					"attachmentPointId", e.attachmentPointId));
		}
		for (Map<String, String> m : i.last3Months) {
			LocalDate date = i.invoiceDate().minusMonths(Integer.parseInt(m.get("monthsBefore")));
			months.add(map("invoiceDate", date.format(Store.DATE),
					"paymentDate", date.plusDays(Integer.parseInt(m.get("paidAfterDays"))).format(Store.DATE),
					"paymentAmount", m.get("paymentAmount"), "disputeAmount", m.get("disputeAmount")));
		}
		return gson.toJson(map("invoiceDetail", inv, "invoiceApproveHistory", history, "last3MonthsInvoices", months,
				"original", i.original, "scoaSummary", i.scoaSummary, "paidDispute", i.paidDispute, "approveCredit", i.approveCredit,
				"manuallyAdjustment", i.manuallyAdjustment, "disputePayback", i.disputePayback, "notes", notes));
	}

	private Store.Invoice invoice(int id) {
		Store.Invoice i = store.invoice(id);
		if (i == null) {
			throw new IllegalArgumentException("no invoice " + id);
		}
		return i;
	}

	private Store.Dispute dispute(int id) {
		return store.disputes.stream().filter(d -> d.id == id).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("no dispute " + id));
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < keyValues.length; k += 2) {
			m.put((String) keyValues[k], keyValues[k + 1]);
		}
		return m;
	}
}
