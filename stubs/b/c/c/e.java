// Stand-in for the JSON library's entry point: hands on to Gson.
package b.c.c;

import com.google.gson.Gson;

public class e {
    private final Gson gson = new Gson();

    /** Gson.fromJson: null in, null out. */
    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
