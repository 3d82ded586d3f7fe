/*
 * A stand-in for the game's online leaderboard server, not the real service: it keeps the
 * scores in memory while it runs. Start it with `java stubs/LeaderboardServer.java [port]`
 * (port 8765 by default, where the JAD's LeaderBoardURL and MidnURL point).
 *   /leaderboard?ac=SubmitScore&midn&gameid&name&score  stores the score; YES if it is in the game's top 10, else NO
 *   /leaderboard?ac=ScoreBoard&midn&gameid              #name,score#name,score#...# best first, at most 10
 *   /midn                                               MIDN <a new player id>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardServer
{
	static final int TOP = 10;
	static final Map<String, List<Object[]>> boards = new HashMap<String, List<Object[]>>();
	static long nextPlayerId = 910000000001L;

	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/midn", exchange -> answer(exchange, "MIDN " + newPlayerId()));
		server.createContext("/leaderboard", exchange -> answer(exchange, leaderboard(query(exchange))));
		server.start();
		return server;
	}

	static synchronized long newPlayerId()
	{
		return nextPlayerId++;
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for(String pair : (raw == null ? "" : raw).split("&"))
		{
			int equals = pair.indexOf('=');
			if(equals > 0)
				query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
		}
		return query;
	}

	static synchronized String leaderboard(Map<String, String> query)
	{
		List<Object[]> board = boards.get(query.get("gameid"));
		if(board == null)
			boards.put(query.get("gameid"), board = new ArrayList<Object[]>());
		if("SubmitScore".equals(query.get("ac")))
		{
			Object[] entry = { query.get("name"), Integer.valueOf(query.get("score")) };
			int place = 0;
			while(place < board.size() && (Integer)board.get(place)[1] >= (Integer)entry[1])
				place++;
			board.add(place, entry);
			return place < TOP ? "YES" : "NO";
		}
		if("ScoreBoard".equals(query.get("ac")))
		{
			StringBuilder text = new StringBuilder("#");
			for(int i = 0; i < board.size() && i < TOP; i++)
				text.append(board.get(i)[0]).append(',').append(board.get(i)[1]).append('#');
			return text.toString();
		}
		return "NO";
	}

	static void answer(HttpExchange exchange, String text) throws IOException
	{
		byte[] body = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		start(port);
		System.out.println("Leaderboard stand-in listening on http://localhost:" + port);
	}
}
