// Stand-in API server: the state in memory, loaded from the seed (what the app itself can't create),
// changed by the app's calls. Tables of rows; ids are counted per table.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class State {
	public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	/** SMS codes by mobile number: the stand-in for the SMS gateway. */
	public final Map<String, String> codes = new HashMap<>();
	/** Uploaded files by path (/uploads/N.jpg). */
	public final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();

	static State load(String seed) throws IOException {
		State s = new State();
		Map<String, List<Map<String, Object>>> t = new Gson().fromJson(
				new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8),
				new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
				}.getType());
		for (Map.Entry<String, List<Map<String, Object>>> e : t.entrySet()) {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> row : e.getValue()) {
				rows.add(plain(row));
			}
			s.tables.put(e.getKey(), rows);
		}
		// The app's own area data (the same ids as its area database) joins the seed's provinces.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("shopserver.areas", "src/main/assets/area.txt")))) {
			String[] f = line.split(",");
			if (f.length > 3 && s.find("areas", "areaId", f[0]) == null) {
				s.table("areas").add(new LinkedHashMap<>(Map.of("areaId", Long.valueOf(f[0]), "parentId", Long.valueOf(f[1]),
						"areaName", f[2], "areaType", Long.valueOf(f[3]))));
			}
		}
		return s;
	}

	/** The day the seed's dates were written on: they move with the days gone by since, so "the last 7 days" keeps its rows. */
	static final LocalDate SEED_DAY = LocalDate.of(2026, 12, 17);
	private static final long SHIFT = ChronoUnit.DAYS.between(SEED_DAY, LocalDate.now());

	/** Gson reads every number as a double: whole ones become longs again. Dates move by SHIFT days. */
	@SuppressWarnings("unchecked")
	private static <T> T plain(T o) {
		if (o instanceof String && SHIFT != 0 && ((String) o).matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			String d = (String) o;
			return (T) (LocalDate.parse(d.substring(0, 10)).plusDays(SHIFT) + d.substring(10));
		}
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return (T) Long.valueOf(((Double) o).longValue());
		}
		if (o instanceof Map) {
			((Map<String, Object>) o).replaceAll((k, v) -> plain(v));
		} else if (o instanceof List) {
			((List<Object>) o).replaceAll(State::plain);
		}
		return o;
	}

	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row whose key holds the value (compared as text), or null. */
	public Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (Objects.equals(String.valueOf(row.get(key)), String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose key holds the value (compared as text). */
	public List<Map<String, Object>> where(String table, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : table(table)) {
			if (Objects.equals(String.valueOf(row.get(key)), String.valueOf(value))) {
				out.add(row);
			}
		}
		return out;
	}

	/** The next id of a kind (counted from 1; seed rows use ids from 1000 on, so they never meet). */
	public synchronized String nextId(String kind) {
		return String.valueOf(lastIds.merge(kind, 1, Integer::sum));
	}

	/** Keeps an uploaded file and returns the URL it is served back at. */
	public synchronized String store(byte[] data, String ext) {
		String path = "/uploads/" + nextId("uploads") + "." + ext;
		files.put(path, data);
		return "http://wx.shop.example" + path;
	}
}
