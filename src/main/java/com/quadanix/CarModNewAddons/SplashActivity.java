/*
 * Decides at startup whether ads may be personalized, stores that choice, and then moves on to
 * MainActivity. requestConsentInfo asks the consent SDK for the current status. Inside the EEA, or
 * when the location is unknown, a known status is saved directly and UNKNOWN opens the consent
 * form; outside the EEA, personalized is saved. Each path that saves, including SDK and form
 * errors, goes through saveConsentAndProceed. That method writes the inverted flag that
 * LoadingActivity reads, starts MainActivity and finishes this screen.
 */
package com.quadanix.CarModNewAddons;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class SplashActivity extends AppCompatActivity {
    /**
     * The same name as LoadingActivity.PREFS_FILE. Both must stay equal.
     */
    public static final String PREFS_FILE = "aamf0cuigydznvys4";
    /**
     * The key must match LoadingActivity's PERSONALIZED_ADS_KEY, or that screen would fall back to
     * personalized ads.
     */
    private static final String PERSONALIZED_ADS_KEY = "meddkcakbq1";
    private ConsentForm consentForm;

    /**
     * commit() finishes writing before the next screen starts, so the choice is already stored
     * when later screens read it.
     */
    private void saveConsentAndProceed(boolean value) {
        SharedPreferences prefs = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
        prefs.edit().putBoolean(PERSONALIZED_ADS_KEY, !value).commit(); // Ключ хранит обратное значение выбора персонализированной рекламы

        // Свитчим главную активность после сохранения предпочтений
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void requestConsentInfo() {
        // Запрашиваем актуальный статус согласия пользователя
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);

        // The update is requested for a single publisher ID taken from a string resource.
        String[] publisherIds = {getString(R.string.Svzeoe66nvst)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                        // Пользователь из ЕЭЗ или его местоположение неизвестно
                        switch (consentStatus) {
                            case PERSONALIZED:
                                saveConsentAndProceed(true);
                                break;
                            case NON_PERSONALIZED:
                                saveConsentAndProceed(false);
                                break;
                            // Only this case waits for the user; the form's close or error
                            // callback calls saveConsentAndProceed later.
                            case UNKNOWN:
                                showConsentForm();
                                break;
                        }
                }
                else {
                    // Если пользователь не из ЕС, нет необходимости показывать диалоговое окно согласия
                    saveConsentAndProceed(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // Возникла ошибка - считаем, что согласия на персонализированную рекламу нет
                saveConsentAndProceed(false);
            }
        });
    }

    private void showConsentForm() {
        URL privacyLink = null;
        try {
            privacyLink = new URL(getString(R.string.jubldhdea));
        } catch (MalformedURLException e) {
            // Не должно произойти
        }

        consentForm = new ConsentForm.Builder(this, privacyLink)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {}

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any status other than PERSONALIZED is saved as non-personalized.
                        saveConsentAndProceed(consentStatus.equals(ConsentStatus.PERSONALIZED));
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // При ошибке считаем, что согласия на персонализированную рекламу нет, и переходим в главную активность
                        saveConsentAndProceed(false);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }

    /**
     * The layout stays on screen until one of the asynchronous consent callbacks saves a choice
     * and moves on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qzwltrbpvk6di);

        // Запрос настроек рекламы
        requestConsentInfo();
    }

}
