/*
 * Sends HTTP POST requests and returns the response text. doPost and doPostJson open their
 * connection through getConnection, which sets a 3000 ms connect and read timeout and, for HTTPS,
 * a socket factory from a new TLS context; they then write the body and read up to 100 response
 * lines. doPost form-encodes a map and can add a Basic Authorization header, while doPostJson
 * sends a JSON object's text. doPostForLiveInfo opens its own connection, posts JSON and hands the
 * integer "frequency" from a 200 response to QualityAssurance.setLiveInfoPostFrequency.
 */
package com.quavatro.meelivevideo;

import android.util.Base64;
import android.util.Log;

import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.json.JSONObject;

public class HttpUtils
{
	public static final AllowAllHostnameVerifier	HOSTNAME_VERIFIER	= new AllowAllHostnameVerifier();
	/**
	 * Milliseconds, because getConnection passes it to setConnectTimeout and setReadTimeout.
	 */
	public static final int							SOCKET_TIMEOUT		= 3000;
	public static final String						LOG_TAG				= "ljc";


	/**
	 * Posts the parameters as URL encoded data.
	 *
	 * url: URL to post to
	 * username: HTTP Basic Auth username
	 * password: HTTP Basic Auth password
	 *
	 * Return: returns the content of the POST response, up to 100 lines
	 */
	public static String doPost( final Map<?, ?> parameters,
			final URL url, final String username, final String password )
			throws UnsupportedEncodingException, IOException,
			KeyManagementException, NoSuchAlgorithmException
	{

		// Timeouts and the HTTPS socket factory are set here, before anything is written.
		final URLConnection con = getConnection( url );

		String result = "";
		final StringBuilder sb = new StringBuilder();

		// Builds a form-encoded body: each key and value is URL-encoded as UTF-8, pairs are joined
		// by '&' with no leading separator, and a null value is sent as an empty string. For
		// example {a="x y", b=null} gives "a=x+y&b=" in the map's key order; an empty map gives an
		// empty body.
		for ( final Iterator<?> iter = parameters.keySet().iterator(); iter
				.hasNext(); )
		{
			final Object key = iter.next();

			if ( sb.length() != 0 )
			{
				sb.append( '&' );
			}

			final Object param_value = parameters.get( key );

			final String value = param_value != null ? param_value.toString() : "";
			sb.append( URLEncoder.encode( key.toString(), "UTF-8" ) );
			sb.append( '=' );
			sb.append( URLEncoder.encode( value, "UTF-8" ) );
		}

		// isNull tests only for null, so an empty username or password still adds the header; when
		// only one is given the other is sent empty, e.g. username "u" with a null password
		// encodes "u:".
		if ( !isNull( username ) || !isNull( password ) )
		{
			final String u = username != null ? username : "";
			final String p = password != null ? password : "";

			final String up = u + ":" + p;
			// Base64.NO_WRAP keeps the output on one line, and up.getBytes() uses the platform
			// charset.
			final String authorization = Base64.encodeToString( up.getBytes(), Base64.NO_WRAP );
			con.setRequestProperty( "Authorization", "Basic " + authorization );
		}

		// Must come before getOutputStream, which refuses to write on a URLConnection whose
		// doOutput is false.
		con.setDoOutput( true );

		final OutputStreamWriter wr = new OutputStreamWriter( con.getOutputStream() );

		SDKToolkit.INKELOGE( LOG_TAG, "Posting crash report data" );

		wr.write( sb.toString() );
		wr.flush();
		wr.close();

		SDKToolkit.INKELOGE( LOG_TAG, "Reading response" );

		int lines = 0;

		// Opening the response stream is outside the try below, so an IOException here, such as an
		// error status on an HttpURLConnection, reaches the caller.
		final BufferedReader rd = new BufferedReader( new InputStreamReader( con
				.getInputStream() ) );

		String line;
		try
		{
			while ( ( line = rd.readLine() ) != null )
			{
				// Every line is read, but only the first 100 are logged and kept; they are joined
				// with no separator, so line breaks are lost.
				if ( ++lines <= 100 )
				{
					SDKToolkit.INKELOGE( LOG_TAG, line );
					result += line;
				}
			}
		}
		catch ( final Exception e )
		{
			// A failure mid-read is swallowed and the lines gathered so far are returned.
			SDKToolkit.INKELOGE( LOG_TAG, "Ignoring exception while reading result" );
		}

		rd.close();

		return result;
	}

	// Posts the live info and applies the post frequency from the response
	public static String doPostForLiveInfo( final String param )
	{

		final String url = "http://service.example/toast/sdk_info";
		String result = "";

		try
		{
			// Parsing first rejects text that is not a JSON object: the JSONException is caught
			// below and "" is returned before any connection is opened.
			final JSONObject jsonobject = new JSONObject( param );
			final String postRes = "lmmm post param is " + param;

			final URL pathUrl = new URL( url );
			final HttpURLConnection connection = (HttpURLConnection) pathUrl.openConnection();
			// Only a connect timeout is set here; this method does not go through getConnection.
			connection.setConnectTimeout( 5000 );
			connection.setRequestMethod( "POST" );
			connection.setDoOutput( true );
			connection.setDoInput( true );

			final DataOutputStream out = new DataOutputStream( connection.getOutputStream() );
			// writeBytes sends only the low byte of each char of the JSON text.
			out.writeBytes( String.valueOf( jsonobject ) );
			out.flush();
			out.close();

			final int responseCode = connection.getResponseCode();
			// Any other status leaves result as "" and skips the frequency update.
			if ( responseCode == HttpURLConnection.HTTP_OK )
			{
				final InputStream inputStream = connection.getInputStream();

				final InputStreamReader reader = new InputStreamReader( inputStream );
				final BufferedReader bufferedReader = new BufferedReader( reader );
				String line = "";
				// Unlike the other methods, every line is kept and each is followed by "\n".
				while ( ( line = bufferedReader.readLine() ) != null )
				{
					result += line;
					result += "\n";
				}

				final String resultInfo = "lmmm post result is " + result;
				// If the body is not JSON or has no integer "frequency", the exception is caught
				// below, but result already holds the body and is still returned.
				final JSONObject resultJson = new JSONObject( result );
				final int tempFreq = resultJson.getInt( "frequency" );
				QualityAssurance.setLiveInfoPostFrequency( tempFreq );

				reader.close();
				connection.disconnect();

			}

		}
		catch ( final Exception e )
		{
			Log.e( LOG_TAG, "doPostForLiveInfo e=" + e.toString() );
			e.printStackTrace();

		}

		return result;
	}

	/**
	 * Posts the JSON object as the request body.
	 *
	 * url: URL to post to
	 *
	 * Return: returns the content of the POST response, up to 100 lines
	 */
	public static String doPostJson( final JSONObject parameters,
			final URL url )
			throws IOException,
			KeyManagementException, NoSuchAlgorithmException
	{
		// Same connection setup and 100-line read as doPost, but the body is the object's
		// toString() text and no Authorization header is added.
		final URLConnection con = getConnection( url );

		con.setDoOutput( true );

		final OutputStreamWriter wr = new OutputStreamWriter( con.getOutputStream() );

		wr.write( parameters.toString() );
		wr.flush();
		wr.close();

		String result = "";
		int lines = 0;

		final BufferedReader rd = new BufferedReader( new InputStreamReader( con
				.getInputStream() ) );
		String line;
		// Read failures are dropped without logging, returning the lines read so far.
		try
		{
			while ( ( line = rd.readLine() ) != null )
			{
				if ( ++lines <= 100 )
				{
					result += line;
				}
			}
		}
		catch ( final Exception e )
		{
		}

		rd.close();

		return result;
	}

	/**
	 * True only for null; an empty string counts as a value.
	 */
	public static boolean isNull( final String value )
	{
		return value == null;
	}

	/**
	 * Opens the connection without connecting it; for HTTPS it installs a socket factory from a
	 * new TLS context with an empty key-manager array, so no client certificate is offered.
	 */
	public static URLConnection getConnection( final URL url )
			throws IOException,
			NoSuchAlgorithmException,
			KeyManagementException
	{
		final URLConnection con = url.openConnection();

		if ( con instanceof HttpsURLConnection )
		{
			final SSLContext sc = SSLContext.getInstance( "TLS" );
			// no trust managers given: the platform's default certificate validation applies
			sc.init( new KeyManager[0], null, new SecureRandom() );
			final SSLSocketFactory socketFactory = sc.getSocketFactory();
			final HttpsURLConnection conHttps = (HttpsURLConnection) con;
			conHttps.setSSLSocketFactory( socketFactory );
		}

		// A connect or a single blocked read that takes longer than 3000 ms throws a
		// SocketTimeoutException to the caller.
		con.setConnectTimeout( SOCKET_TIMEOUT );
		con.setReadTimeout( SOCKET_TIMEOUT );

		return con;
	}

}
