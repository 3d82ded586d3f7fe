/*
 * Talks to an HTTP leaderboard service whose addresses come from application properties.
 * fetchPlayerId stores an id in the static playerId, which submitScore and fetchScoreBoard then
 * put in their query strings. submitScore turns the reply into a user-facing line in the static
 * statusMessage. fetchScoreBoard reads the whole reply, has parseScoreBoard split it into
 * scoreEntries, and copies "name,score" rows into the preallocated entries array. The stream and
 * connection are held in shared fields, so one call must finish before the next starts;
 * closeConnection or each method's finally block closes them and sets them back to null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import main.GameMIDlet;

/* Client for the online leaderboard service.
 */

public class LeaderboardClient
{
	Screen game;
	String action = null;
	/**
	 * Raw rows from the last non-empty parse, in an array of GameFlags.maxEntries slots; slots
	 * past entryCount stay null.
	 */
	public String[] scoreEntries = null;
	public String[] scoreRows = null;
	/**
	 * Static, so every instance shares it; each network method overwrites it with its outcome.
	 */
	public static String statusMessage = "";
        
        InputStream inputStream = null;
        HttpConnection connection = null;
        String log ;
        String result = null;
        public ScoreEntry[] entries;        
	public int entryCount;

	public static String playerId;
	public static String defaultPlayerId = "910000000000";

        public LeaderboardClient(Screen game)
	{
		this.game = game;
		// Every slot is created up front so fetchScoreBoard can assign name and score in place
		// without null checks.
		this.entries  = new ScoreEntry[GameFlags.maxEntries];
		for(byte i = 0; i < GameFlags.maxEntries; i++)
		{		
			this.entries[i]  = new ScoreEntry();		
		}
	}

	public void submitScore(String player, String score)
	{
		this.action = "SubmitScore";
		String name = GameMIDlet.instance.getAppProperty("gameid");		
		String url = GameMIDlet.instance.getAppProperty("LeaderBoardURL");
		// Only the player name is percent-encoded; score, gameid and playerId go in as given, and
		// a null playerId is sent as the text "null".
		url = url + "?ac="+this.action+"&midn="+LeaderboardClient.playerId+"&gameid="+name+"&name="+encode(player)+"&score="+score;
		try 
		{
			if (!url.startsWith("http://") && !url.startsWith("https://")) 
				url = "http://" + url;

			   this.connection = (HttpConnection)Connector.open(url, Connector.READ_WRITE);						
			System.out.println("httpConnect done "+this.connection);
		} 
		catch (Exception e) 
		{			
			// A failed open returns here and leaves statusMessage at its previous value; only log
			// records the error.
			this.log = e.getMessage();
			System.out.println(e);
			e.printStackTrace();
			return;
		}
		try 
		{
			
			System.out.println("conn.getResponseCode() "+this.connection.getResponseMessage());
			if (this.connection.getResponseCode() == HttpConnection.HTTP_OK) 
			{
				int totalBytes = 0;
				int currentPos;
					this.inputStream = this.connection.openInputStream();
				byte readBuff[] = new byte[128];
				// Reads until end of stream or until all 128 bytes are filled, so a longer reply
				// is cut at 128 bytes.
				for (currentPos = 0; currentPos < readBuff.length;) 
				{
					totalBytes = this.inputStream.read(readBuff, currentPos, readBuff.length - currentPos);		
					if (totalBytes < 0) 
						  break;		                					
					currentPos += totalBytes;
				}			
				this.inputStream.close(); 
				// Any "NO" in the reply means a miss; every other reply, the empty one included,
				// counts as a top-10 placing.
				if (new String(readBuff, 0, currentPos).indexOf("NO") == -1)
					statusMessage = "You are among the top 10 Scoreres.";																							
				else	
					statusMessage = "You are not among the top 10 Scoreres.";
			} 
			else 
			{				
				this.log = "Response Not ok";				
				statusMessage = "Connection failed, Please try again later.";
			}		
			this.connection.close();
		} 
		catch (IOException ioe) 
		{
			statusMessage = "Connection failed. Please try again later.";			
		}
		
		finally 
		{
			try 
			{
				if (this.inputStream != null) 
				{
					this.inputStream.close();
					this.inputStream = null;
				}
			} 
			catch (IOException ioe) 
			{
				this.log = ioe.getMessage();
			}
			try 
			{
				if (this.connection != null) 
				{
					this.connection.close();
					this.connection = null;
				}
				} catch (IOException ioe) 					
			{                                                
			}	
		}		
	}

	
	/**
	 * Any failure sets "Connection Error." and leaves playerId at its old value.
	 */
	public void fetchPlayerId()
	{
		byte b;
		String URL = GameMIDlet.instance.getAppProperty("MidnURL");
		try 
		{
			if (!URL.startsWith("http://") && !URL.startsWith("https://")) 
				URL = "http://" + URL;
			this.connection = (HttpConnection)Connector.open(URL, Connector.READ_WRITE);
			this.log = "conn created";
						
		} 
		catch (Exception e) 
		{
			statusMessage = "Connection Error.";
			return;
		}
		try 
		{
			int totalBytes = 0;
			// The status code is read but never checked, so the body of any reply is taken as the
			// id.
			this.connection.getResponseCode();
			this.inputStream = this.connection.openInputStream();
			byte[] readBuff = new byte[128];
			totalBytes = 0;
			b = (byte)this.inputStream.read();
			readBuff[totalBytes] = b;                                    
			// Each value is cast to byte, so a data byte of 0xFF also ends the loop; a reply over
			// 128 bytes overflows the array and ends in the generic catch.
			while (b != -1) 
			{ 
				readBuff[totalBytes++] = b;
				b = (byte)this.inputStream.read();
				String prev = this.log;
				this.log = prev+b;
			}
			this.inputStream.close();
			String str =  new String(readBuff,0,totalBytes);
			// An empty reply clears playerId; the finally block still closes the connection.
			if(str.equals("")||str.length()<=0)
			{
                            playerId = "";
                            return;
			}
			else
			{
				// The text after the first space is kept and trimmed, e.g. "id 123" gives "123";
				// with no space, indexOf is -1, so the whole trimmed reply is kept.
				playerId = str;
				// keep only the part after the first space
				playerId = str.substring(str.indexOf(' ')+1,str.length()).trim();
			}
		} 
		catch (IOException ioe) 
		{
			statusMessage = "Connection Error.";
		}
		catch (Exception e) 
		{
			statusMessage = "Connection Error.";			
		}	
		finally
		{
			closeConnection();
		}
	}


	/**
	 * Downloads the scoreboard, parses it, and on a "YES" parse fills entries with up to
	 * GameFlags.maxEntries rows.
	 */
	public void fetchScoreBoard()
        {               
		this.action = "ScoreBoard";
                String name;
                String url;
                int totalBytes = 0;
                this.log = "getting midn n gameid";
                GameMIDlet.instance.getAppProperty("midn");		
                name = GameMIDlet.instance.getAppProperty("gameid");         		
                this.log = "midn n gameid set";
                url = GameMIDlet.instance.getAppProperty("LeaderBoardURL");
                url =url+ "?ac="+this.action+"&midn="+LeaderboardClient.playerId+"&gameid="+name;
                System.out.println("url..."+url);

		try 
		{
			if (!url.startsWith("http://") && !url.startsWith("https://")) 
				url = "http://" + url;
			this.connection = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
			this.log = "conn created";
		} 
		catch (Exception e) 
		{
			statusMessage = "Connection Error.";
			return;
			}
                try 		
		{                          			                        
			this.connection.getResponseCode();
			this.inputStream = this.connection.openInputStream();
			byte[] readBuff = new byte[256];
			totalBytes = 0;
			byte b = (byte)this.inputStream.read();
                        readBuff[totalBytes] = b;                                    
			while (b != -1) 
			{
				// Doubles the buffer when it is full (256, 512, 1024...), so replies of any length
				// fit.
				if (totalBytes == readBuff.length)
				{
					byte[] grown = new byte[totalBytes << 1];
					System.arraycopy(readBuff, 0, grown, 0, totalBytes);
					readBuff = grown;
				}
				readBuff[totalBytes++] = b;
				b = (byte)this.inputStream.read();
				String prev = this.log;
				this.log = prev+b;}
			this.inputStream.close();
                        String str =  new String(readBuff,0,totalBytes);
                        // On success, statusMessage and result hold the parser's "YES" or "NO"
                        // rather than a sentence; a parse exception puts the error text in both,
                        // so the copy below is skipped.
                        this.statusMessage = "";
                        try
                        {
                                this.statusMessage = parseScoreBoard(str);                        
                        }
                        catch(Exception e)
                        {
                                statusMessage = "Connection Error.";			  				
                        }	
                        finally
                        {
                                this.result = statusMessage;
                        }

                } 
                catch (IOException ioe) 
                {
			statusMessage = "Connection Error.";
		}
		catch (Exception e) 
		{
			statusMessage = "Connection Error.";			  			
		}				
		finally
		{
			closeConnection();
		}

                if(this.scoreEntries == null)
                        return;

                else
                {  			
                	// Each row is "name,score". For "Ann,120" the name is "Ann", and the score is
                	// read from index 4, giving 120.
                	if(result.equals("YES"))
                	{         
                		int len = this.scoreEntries.length;
                		if(len>=GameFlags.maxEntries)
                			len = GameFlags.maxEntries;
                		for(int i = 0;i<len;i++)
				{
					String line = this.scoreEntries[i];
					// The first empty slot stops the copy; entries beyond it keep their earlier
					// contents.
					if(line == null)
						return;
					this.entries[i].name = line.substring(0,line.lastIndexOf(",")).trim();	
					this.entries[i].score = Integer.parseInt(line.substring(this.entries[i].name.length()+1,line.length()).trim());			
				}
                	}				
                }


	}

	/**
	 * Errors on close are ignored so the second close and the resets to null always run.
	 */
	void closeConnection()
	{
		try
		{
			if (this.inputStream != null)
				this.inputStream.close();
		}
		catch (IOException ioe)
		{
		}
		try
		{
			if (this.connection != null)
				this.connection.close();
		}
		catch (IOException ioe)
		{
		}
		this.inputStream = null;
		this.connection = null;
	}

	/* The text as a URL query value: letters, digits and -_.~ as they are, other UTF-8 bytes as %XX. */
	static String encode(String text)
	{
		StringBuffer out = new StringBuffer();
		byte[] bytes;
		try
		{
			// Falls back to the platform default encoding if UTF-8 is unavailable.
			bytes = text.getBytes("UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			bytes = text.getBytes();
		}
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking gives 0..255, so c >> 4 and c & 15 each index one hex digit; "é" is bytes C3
			// A9 and becomes "%C3%A9", and a space becomes "%20".
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) != -1)
				out.append((char)c);
			else
				out.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
		}
		return out.toString();
	}

	/**
	 * Splits the text on '#' and returns "YES" for any non-empty input or "NO" for empty input, in
	 * which case scoreEntries stays null.
	 */
	public String parseScoreBoard(String data)
	{                                                
		String nod = data;
		this.result = null;
		this.scoreEntries = null;
		// Parsing starts just after the first '#', or at index 0 if there is none; text after the
		// last '#' is never taken.
		int ssId = nod.indexOf("#")+1;		
                int totalPlayers = nod.length();
		this.entryCount = 0;            
		int i = 0;
		if(totalPlayers>0)
		{
                	try
                        {

                		this.scoreEntries = new String[GameFlags.maxEntries];	                
				for(i = 0;i<totalPlayers;i++)
				{					             								
					if(nod.indexOf('#',ssId)!=-1)
					{
						int hashPos  = nod.indexOf('#',ssId);
				                // The row runs up to the next '#', so "x#A,5#B,7#" yields "A,5"
				                // and "B,7" with entryCount 2.
				                this.scoreEntries[i] = nod.substring(ssId,hashPos).trim();
				                // The appended text holds no '#', so the search still ends after
				                // the last '#' of the reply.
				                nod = nod+this.scoreEntries[i];
                				ssId = ++hashPos;    						                                                	
                				this.entryCount++;
                			}
					else
						break;
				}
                                return "YES";
                        }
                        catch(Exception e){
                                this.scoreEntries[i] = nod.substring(ssId).trim();
                                return "YES";
                        }
		}
		else
			return "NO";
	}
}
