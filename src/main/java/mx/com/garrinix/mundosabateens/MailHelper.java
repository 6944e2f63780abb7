package mx.com.garrinix.mundosabateens;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Manda por SMTP la pregunta de la usuaria, con su nombre y su mail, al buzón de contacto de la
 * app.
 */
public class MailHelper {
	private static final String HOST = "devmobile.example";
	private static final String CONTACTO = "contacto@devmobile.example";

	private String userName;
	private String userEmail;
	private String message;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns true once the server took the mail; a refusal or no server throws.
	 */
	public boolean send() throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", HOST);
		props.put("mail.smtp.port", "25");
		props.put("mail.smtp.connectiontimeout", "7000");
		props.put("mail.smtp.timeout", "7000");

		MimeMessage mail = new MimeMessage(Session.getInstance(props));
		mail.setFrom(new InternetAddress(CONTACTO));
		mail.setReplyTo(new InternetAddress[] { new InternetAddress(userEmail) });
		mail.setRecipient(Message.RecipientType.TO, new InternetAddress(CONTACTO));
		mail.setSubject("Pregunta de " + userName, "UTF-8");
		mail.setText("Nombre: " + userName + "\nMail: " + userEmail + "\n\n" + message, "UTF-8");
		Transport.send(mail);
		return true;
	}
}
