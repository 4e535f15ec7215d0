/*
 * Stand-in for the app's server (see AppServer): the dashboard/* calls, and the CCM web app's
 * page showDashboardList.action (without a session it redirects to login.action, which the app
 * intercepts).
 * queryData sums, per currency, every invoice dated in the period: invoiceAmount = its totalDue,
 * paymentAmount = its paymentAmount; dispute = the open disputes' amounts in their invoice's
 * currency. vendorName and LOB narrow both when not empty.
 */
package com.cyterex.stub;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;

public class DashboardModule implements AppServer.Module {
	private final Store store;

	public DashboardModule(Store store) {
		this.store = store;
	}

	@Override
	public String handle(String action, Map<String, String> p, Store.User me) {
		switch (action) {
		case "queryData":
			return new Gson().toJson(data(p.get("vendorName"), p.get("LOB")));
		case "queryAllVendors":
			return names(i -> i.vendorName);
		case "queryLineOfBusiness":
			return names(i -> i.lob);
		default:
			return null;
		}
	}

	private Map<String, Object> data(String vendor, String lob) {
		List<Store.Invoice> invoices = new ArrayList<>();
		for (Store.Invoice i : store.invoices) {
			if ((empty(vendor) || vendor.equals(i.vendorName)) && (empty(lob) || lob.equals(i.lob))) {
				invoices.add(i);
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		YearMonth now = YearMonth.now();
		for (int k = 0; k < 3; k++) {
			YearMonth month = now.minusMonths(k);
			m.put("month" + (k + 1), period(month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)),
					invoices, month.atDay(1), month.atEndOfMonth()));
		}
		YearMonth quarter = now.minusMonths((now.getMonthValue() - 1) % 3);
		for (int k = 0; k < 2; k++) {
			YearMonth first = quarter.minusMonths(3 * k);
			m.put("quarter" + (k + 1), period("Q" + ((first.getMonthValue() + 2) / 3) + " " + first.getYear(),
					invoices, first.atDay(1), first.plusMonths(2).atEndOfMonth()));
		}
		Map<String, BigDecimal> disputes = new TreeMap<>();
		for (Store.Dispute d : store.disputes) {
			Store.Invoice i = store.invoice(d.invoiceId);
			if (d.open && i != null && invoices.contains(i)) {
				disputes.merge(i.currency, new BigDecimal(d.amount.replace(",", "")), BigDecimal::add);
			}
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		disputes.forEach((currency, sum) -> rows.add(row(currency, "disputeAmount", sum)));
		m.put("dispute", rows);
		return m;
	}

	private static Map<String, Object> period(String name, List<Store.Invoice> invoices, LocalDate from, LocalDate to) {
		Map<String, BigDecimal[]> sums = new TreeMap<>();
		for (Store.Invoice i : invoices) {
			if (!i.invoiceDate().isBefore(from) && !i.invoiceDate().isAfter(to)) {
				BigDecimal[] s = sums.computeIfAbsent(i.currency, c -> new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO });
				s[0] = s[0].add(BigDecimal.valueOf(i.amount("totalDue")));
				s[1] = s[1].add(BigDecimal.valueOf(i.amount("paymentAmount")));
			}
		}
		List<Map<String, Object>> amount = new ArrayList<>();
		sums.forEach((currency, s) -> {
			Map<String, Object> r = row(currency, "invoiceAmount", s[0]);
			r.put("paymentAmount", s[1]);
			amount.add(r);
		});
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("name", name);
		m.put("amount", amount);
		return m;
	}

	private static Map<String, Object> row(String currency, String key, BigDecimal value) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("CURRENCY", currency);
		r.put(key, value);
		return r;
	}

	private String names(Function<Store.Invoice, String> of) {
		TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		for (Store.Invoice i : store.invoices) {
			if (!empty(of.apply(i))) {
				names.add(of.apply(i));
			}
		}
		return new Gson().toJson(names);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** A CCM page; me is null without a valid CCM session. */
	public String page(String name, Map<String, String> p, Store.User me) {
		if (!"showDashboardList.action".equals(name)) {
			return null;
		}
		if (me == null) {
			return "redirect:login.action";
		}
		List<Store.Invoice> mine = new ArrayList<>();
		for (Store.Invoice i : store.invoices) {
			if (i.approverId == me.id) {
				mine.add(i);
			}
		}
		int size = Math.max(1, number(p.get("pageRecords"), 10));
		int pages = Math.max(1, (mine.size() + size - 1) / size);
		int current = Math.min(pages, Math.max(1, number(p.get("currentPage"), 1)));
		StringBuilder html = new StringBuilder("<html><body><h3>Invoices of ").append(esc(me.username))
				.append("</h3><table><tr><th>Invoice</th><th>Vendor</th><th>Date</th><th>Total due</th></tr>");
		for (Store.Invoice i : mine.subList((current - 1) * size, Math.min(mine.size(), current * size))) {
			html.append("<tr><td>").append(esc(i.invoiceNumber)).append("</td><td>").append(esc(i.vendorName))
					.append("</td><td>").append(i.invoiceDate().format(Store.DATE)).append("</td><td>")
					.append(esc(i.amounts.getOrDefault("totalDue", ""))).append(' ').append(esc(i.currency)).append("</td></tr>");
		}
		html.append("</table><p>Page ").append(current).append(" of ").append(pages).append("</p>");
		if (current < pages) {
			html.append("<a href=\"showDashboardList.action?currentPage=").append(current + 1).append("&amp;pageRecords=")
					.append(size).append("&amp;isMobile=true\">Next</a>");
		}
		return html.append("</body></html>").toString();
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
