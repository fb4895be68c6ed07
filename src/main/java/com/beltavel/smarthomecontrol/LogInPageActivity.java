/*
 * Chooses the first screen from the stored registration and activation values, or else runs the
 * registration form. The form requires a username and an email. It stores them with the chosen
 * house type and a registered marker, builds the house matching the spinner choice through utils,
 * and moves on to Activate. Missing input writes the registration values back to "false" and null
 * instead.
 */
package com.beltavel.smarthomecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class LogInPageActivity extends Activity {
    private TextView register;

    SharedPreferences sharedpreferences;

    public static final String MyPREFERENCES = "MyPrefs";
    public static final String Name = "nameKey";
    public static final String Email = "emailKey";
    public static final String House = "houseKey";
    public static final String Registerd = "regKey";
    public static final String Activation = "activateKey";
    private Spinner spinner;
    private FloatLabeledEditText loginText,Emails;
    private  String fname,femail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         // requestFeature has to run before any content view is set, so it comes before the
         // routing below.
         getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // The "false" defaults mean that a first launch, with nothing stored, lands on the
        // registration form.
        String registers = utils.getData(getApplicationContext(), Registerd, "false");
        String activation=utils.getData(getApplicationContext(), Activation, "false");



        setContentView(registers, activation);




    }
    /**
     * Overloads setContentView with the two stored strings and matches only the exact values
     * "true" and "false". Any other combination matches no branch, so no layout is set and no
     * screen is started.
     */
    private void setContentView(String registers,String activation)
    {
        if(registers.equals("false"))
        {
            setContentView(R.layout.activity_register);
            addHouseItemsOnSpinner();
            addregisterBtn();
        }
        else if(registers.equals("true") &&  activation.equals("false"))
        {

            Intent intent = new Intent(getApplicationContext(),Activate.class);
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);




        }
        else if(registers.equals("true") &&  activation.equals("true"))
        {

             Intent intent = new Intent(getApplicationContext(),ScrollingActivity.class);
             startActivity(intent);
             finish();
             overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);



        }
    }

    /**
     * Looks up views from the register layout, so it must run after that layout is set; only the
     * registration branch calls it.
     */
    public void addregisterBtn() {

        spinner=findViewById(R.id.spinner);
        register=findViewById(R.id.register);
        loginText=findViewById(R.id.login_username);
        Emails=findViewById(R.id.emails);

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both fields are checked before deciding, so both error marks can show at once.
                Boolean check=true;



                if(!loginText.getText().toString().isEmpty()) {
                    fname = loginText.getText().toString();
                }
                else
                {
                    fname="";
                    check=false;

                    loginText.setError("Enter username");

                }


                if(!Emails.getText().toString().isEmpty()) {
                    femail = Emails.getText().toString();
                }
                else
                {
                    femail="";
                    check=false;

                    Emails.setError("Enter email");

                }



                if(check) {
                    utils.saveData(getApplicationContext(),Name,fname);
                    utils.saveData(getApplicationContext(),Email,femail);
                    // Stores the selected item's text; the same text picks which utils builder
                    // runs below.
                    utils.saveData(getApplicationContext(),House,String.valueOf(spinner.getSelectedItem()));
                    utils.saveData(getApplicationContext(),Registerd,"true");
                    utils.setConfigurationStatus(getApplicationContext(),true);


                    Toast.makeText(LogInPageActivity.this,"House Selected = "+spinner.getSelectedItem()+"Username ="+utils.getData(getApplicationContext(),Name,null)+"email = "+utils.getData(getApplicationContext(),Email,null)+"house = "+utils.getData(getApplicationContext(),House,null)+"registered="+utils.getData(getApplicationContext(),Registerd,null),Toast.LENGTH_SHORT).show();

                    // These strings must match entries of R.array.house_array exactly. An
                    // unmatched choice only shows a toast, and the flow still keeps the saved
                    // registration and continues to Activate.
                    if(String.valueOf(spinner.getSelectedItem()).equals("Single Room")) {
                        utils.createsingleroom(getApplicationContext());
                    }
                    else if(String.valueOf(spinner.getSelectedItem()).equals("One BHK")) {
                        utils.createonebhk(getApplicationContext());
                    }
                    else if(String.valueOf(spinner.getSelectedItem()).equals("Two BHK")) {
                        utils.createtwobhk(getApplicationContext());
                    }
                    else if(String.valueOf(spinner.getSelectedItem()).equals("Three BHK")) {
                        utils.createthreebhk(getApplicationContext());
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "House Not supported" , Toast.LENGTH_SHORT).show();
                    }





                    Intent intent = new Intent(getApplicationContext(),Activate.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);

                }
                else
                {
                    Toast.makeText(LogInPageActivity.this,"Please enter all required inputs",Toast.LENGTH_SHORT).show();
                    // Failed validation writes "false" and nulls, so a partly filled earlier
                    // attempt does not count as registered.
                    utils.saveData(getApplicationContext(),Registerd,"false");
                    utils.setConfigurationStatus(getApplicationContext(),false);
                    utils.saveData(getApplicationContext(),Name,null);
                    utils.saveData(getApplicationContext(),Email,null);
                }



            }
        });
    }

    /**
     * Fills the spinner from R.array.house_array; it looks the spinner up itself rather than using
     * the field set in addregisterBtn.
     */
    public void addHouseItemsOnSpinner() {

        Spinner spinner = findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.house_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

}
