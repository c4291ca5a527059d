/*
 * Writes tagged debug messages to the Android log only while its debug flag is on, and formats
 * lists and maps into JSON-like strings for them. With the flag off, writes are dropped and both
 * toString methods return an empty string without walking the collection. sendDebugEmail copies a
 * file from app-private storage into the app's external Downloads folder. It then opens a share
 * chooser for an email with that copy attached, using a FileProvider URI on Android 7.0 and later.
 * setDebug can change the flag at run time.
 */
package vlad.games.vlibs.debugandroid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
* Класс вывода debug инфы в Debug Terminal
*/
public class DebugAndroid {
	
	private final String tag;
	/**
	 * Not final, so setDebug can switch logging while running; every output method reads it on
	 * each call.
	 */
	private boolean debug;
	
	/**
	 * Конструктор
	 * @param debug - будут ли рисоваться сообщения или нет
	 * @param tag - тег
	 */
	public DebugAndroid(boolean debug, String tag) {
		
		this.debug = debug;
		this.tag = tag;
	}
	
	/**
	 * Печатаем сообщение
	 * @param msg - текст сообщения
	 */
	public void write(String msg) {
		
		if (this.debug) Log.d(this.tag, msg);
	}
	
	/**
	 * Печатаем сообщение с аргументами
	 * @param format - строка с форматированием
	 * @param args - переменные для этой строки которые надо подставить
	 */
	public void write(String format, Object... args) {
		
		if (this.debug) {

			// String.format runs only when enabled, so a format that does not match its arguments
			// throws only in debug mode.
			final String msg = String.format(format, args);
			Log.d(this.tag, msg);
		}
	}

	/**
	 * Печатаем содержимое List
	 * @param list - который надо напечатать
	 */
	public <T> String toString(List<T> list) {

		// Stays empty when disabled, which differs from "[null]" for a null list.
		String result = "";
		
		if (this.debug) {
		
			final StringBuilder builder = new StringBuilder();
			
			builder.append("[");
			
			if (list != null) {
			
				for (int i = 0; i < list.size(); i++) {
					
					if (list.get(i) != null) {
						
						// Example: a list of "a", null and 3 becomes ["a",null,"3"].
						builder
							.append("\"")
							.append(list.get(i).toString())
							.append("\"");
					} else {
						
						builder.append("null");
					}
					
					// A comma follows every item except the last.
					if (i < list.size()-1) builder.append(",");
				}
			} else {
				
				builder.append("null");
			}
			
			builder.append("]");
			result = builder.toString();
		}
		
		return result;
	}
	
	/**
	 * Печатаем содержимое Map
	 * @param map - который надо напечатать
	 */
	public <K,V> String toString(Map<K,V> map) {
		
		String result = "";
		
		if (this.debug) {
		
			final StringBuilder builder = new StringBuilder();
			
			builder.append("{");
			
			if (map != null) {
			
				// Counts entries for the separator check, since iterating an entry set gives no
				// index.
				int i = 0;
				
				final int size = map.entrySet().size();
				K key;
				V value;
				
				for (final Map.Entry<K, V> p : map.entrySet()) {
					
			        key = p.getKey();
			        value = p.getValue();
			        
			        if (key != null) {
			        	
			        	// Example: a map with k to 1 and n to null gives {"k":"1", "n":null}, in
			        	// the map's own iteration order.
			        	builder
			        		.append("\"")
			        		.append(key.toString())
			        		.append("\"");
			        } else {
			        	
			        	builder.append("null");
			        }
			        
			        builder.append(":");
			        
			        if (value != null) {
			        	
			        	builder
			        		.append("\"")
			        		.append(value.toString())
			        		.append("\"");
			        } else {
			        	
			        	builder.append("null");
			        }
	
			        i++;
			        // Separator is ", " with a space, unlike the list form.
			        if (i < size) builder.append(", ");
			    }
				
			} else {
				
				builder.append("null");
			}
			
			builder.append("}");
			result = builder.toString();
		}
		
		return result;
	}
	
	/**
	 * Пересылаем сессию дебага ввиде файла email
	 * @param context - контекст
	 * @param packageApplication - пакет приложения
	 * @param debugFilename - имя файла, который надо переслать по email
	 * @param email - на этот email адрес переслать
	 * @param subject - тема сообщения
	 * @param message - само сообщение которое надо переслать
	 */
	public void sendDebugEmail(Context context, String packageApplication, String debugFilename, String email, String subject, String message) {
		
		this.write("sendDebugEmail(), filename:%s", debugFilename);
		
		InputStream istream = null;
		OutputStream ostream = null;
		final Uri debugLog;
		File fileExternal = null;
		
		try {

			final File fileLocal = new File(context.getFilesDir(), debugFilename);
			// The copy goes to the app's external Downloads folder so the mail app can read it
			// through the attachment URI.
			fileExternal = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), debugFilename);
			
			this.write("   sendDebugEmail(), fileLocal():%s", fileLocal.getAbsolutePath());
			this.write("   sendDebugEmail(), fileExternal():%s", fileExternal.getAbsolutePath());
			this.write("   sendDebugEmail(), begin copy file...");
		
			istream = new FileInputStream(fileLocal);
			ostream = new FileOutputStream(fileExternal);
	
			int length;
			byte[] buffer = new byte[8192];
			
			// Copies in 8 KB chunks until read returns -1 at end of file.
			while ((length = istream.read(buffer)) > 0) {
				
				ostream.write(buffer, 0, length);
			}
	     
			this.write("   sendDebugEmail(), end copy file!");
		} catch (Exception e) {
			
			this.write("sendDebugEmail(), Exception:%s", e.toString());
			// On any failure the finally block still closes the streams, and no chooser opens.
			return; // файл не скопирован, письмо не отправляем
		} finally {
			
			try {
				
				if (ostream != null) ostream.close();
				if (istream != null) istream.close();
			} catch (Exception e) {
				
				this.write("sendDebugEmail(), Exception2:%s", e.toString());
			}
		}
		
		final Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type asks for apps that handle email messages.
		intent.setType("message/rfc822");
		
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        	
        	this.write("   sendDebugEmail(), SDK >= 24, applicationID:%s", packageApplication);
        	
        	debugLog = FileProvider.getUriForFile(
				context, 
				packageApplication+".provider",
				fileExternal
			);
        } else {
        	
        	this.write("   sendDebugEmail(), SDK < 24");
        	
        	debugLog = Uri.fromFile(fileExternal);
        }
        
		if (debugLog != null) intent.putExtra(Intent.EXTRA_STREAM, debugLog);
		// Wrapping in a chooser makes the app picker appear with this title.
		context.startActivity(Intent.createChooser(intent, "Sending debug session..."));
	}

	public boolean isDebug() {
		
		return this.debug;
	}

	public void setDebug(boolean debug) {
		
		this.debug = debug;
	}
}
