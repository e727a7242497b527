package com.cyledor.anekausahaabadi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyledor.anekausahaabadi.fragments.LoginFragment;

/**
 * The app's start: hosts every screen in fragment_container and opens the login on a fresh start.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new LoginFragment())
                    .commit();
        }
    }
}
