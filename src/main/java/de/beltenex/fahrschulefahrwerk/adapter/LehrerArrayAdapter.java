/*
 * Adapts Lehrer objects to list rows with picture, full name, Ort, Klassen and two action buttons
 * that hand the teacher's number to PhoneAdapter. A number equal to bare "+49" disables both
 * buttons. Otherwise each getView scans the device's phone contacts for the number, and a match
 * relabels the second button; its click handler reads that label at click time to choose between
 * PhoneAdapter.sms and the other messaging method.
 */
package de.beltenex.fahrschulefahrwerk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.beltenex.fahrschulefahrwerk.R;
import de.beltenex.fahrschulefahrwerk.model.Lehrer;

import java.util.List;

@SuppressLint("InflateParams")
public class LehrerArrayAdapter extends ArrayAdapter<Lehrer> {
	
	private final Context context;
	private final List<Lehrer> lehrer;
	
	private static class ViewHolder {
		ImageView iconImageView;
		TextView name;
		TextView ort;
		TextView klassen;
		Button call;
		Button sms;
	}
	
	public LehrerArrayAdapter(Context context, List<Lehrer> lehrer) {
		super(context, R.layout.list_item_lehrer, lehrer);
		this.context = context;
		this.lehrer = lehrer;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Final so the click handlers below can read the current label of holder.sms.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_lehrer, null);
			
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.lil_iv1);
			holder.name = (TextView) convertView.findViewById(R.id.lil_tv1);
			holder.ort = (TextView) convertView.findViewById(R.id.lil_tv2);
			holder.klassen = (TextView) convertView.findViewById(R.id.lil_tv3);
			holder.call = (Button) convertView.findViewById(R.id.lil_bt1);
			holder.sms = (Button) convertView.findViewById(R.id.lil_bt2);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.iconImageView.setImageDrawable(lehrer.get(position).getPicture());
		holder.name.setText(lehrer.get(position).getVorname() + " " + lehrer.get(position).getNachname());
		holder.ort.setText(lehrer.get(position).getOrt());
		holder.klassen.setText("Klassen: " + lehrer.get(position).getKlassen());
		
		// Only the exact string "+49", a country code with no subscriber digits, counts as having
		// no number.
		if ("+49".equals(lehrer.get(position).getNummer())) {
			holder.call.setEnabled(false);
			holder.sms.setEnabled(false);
		} else {
			// Buttons are re-enabled and the label is reset to "SMS" below because a recycled row
			// may still carry the state of an earlier position.
			holder.call.setEnabled(true);
			holder.sms.setEnabled(true);
			holder.call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PhoneAdapter.call(context, lehrer.get(position).getNummer());
				}
			});
			holder.sms.setText("SMS");
			holder.sms.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (holder.sms.getText().toString().equalsIgnoreCase("SMS")) {
						PhoneAdapter.sms(context, lehrer.get(position).getNummer(), "Hallo " + lehrer.get(position).getVorname() + ", ");
					} else {
						PhoneAdapter.openWhatsApp(context, lehrer.get(position).getNummer());
					}
				}
			});
			
			// Nummer im Adressbuch gefunden: Button auf Whatsapp umstellen
			Cursor cursor = null;
			try {
				// Reads every phone entry without a filter, on each getView call; without contacts
				// permission the query throws and the catch leaves the label as "SMS".
				cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
				int phoneNumberIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				// With no rows, getString below fails and the catch ends the scan with the label
				// unchanged.
				cursor.moveToFirst();
				String phoneNumber;
				while (true) {
					phoneNumber = cursor.getString(phoneNumberIdx);
					// The "0049" test must come before the "0" test, because "0049…" also starts
					// with "0". A teacher number "+49123" matches contacts stored as "0049123",
					// "0123" or "+49123".
					if (phoneNumber.startsWith("0049")) {
						if (phoneNumber.trim().equals(lehrer.get(position).getNummer().replace("+49", "0049"))) {
							holder.sms.setText("Whatsapp");
							break;
						}
					} else if (phoneNumber.startsWith("0")) {
						if (phoneNumber.trim().equals(lehrer.get(position).getNummer().replace("+49", "0"))) {
							holder.sms.setText("Whatsapp");
							break;
						}
					} else {
						if (phoneNumber.trim().equals(lehrer.get(position).getNummer())) {
							holder.sms.setText("Whatsapp");
							break;
						}
					}
					// Stops after the last row when no contact matched.
					if (!cursor.moveToNext()) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the cursor whether the scan matched, ran out or failed.
				if (cursor != null) {
					cursor.close();
				}
			}
			
		}
		return convertView;
	}
	
}
