/*
 * Carries the outcome of the splash screen's startup work, a ResultType plus an optional
 * AlternateMessage, and passes it between components as a Parcel. writeToParcel writes the enum's
 * ordinal and then the serialized message. The Parcel constructor reads them back in that same
 * order, so both sides depend on the enum's declaration order. compareTo sorts results by that
 * order, while equals and hashCode also take the message into account.
 */
package com.priraro.darwin.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.priraro.darwin.model.AlternateMessage;

public class SplashScreenResult implements Parcelable, Comparable<SplashScreenResult> {

    public enum ResultType {
        DOWNLOAD_FAILED,
        DOWNLOAD_TIMEOUT,
        OFFLINE,
        FIRST_RUN,
        HOLIDAY
    }

    private ResultType resultType;
    private final AlternateMessage message;

    public SplashScreenResult(ResultType resultType) {
        this.resultType = resultType;
        message = null;
    }

    public SplashScreenResult(ResultType resultType, AlternateMessage message) {
        this.resultType = resultType;
        this.message = message;
    }

    public SplashScreenResult(Parcel parcel) {
        // Maps the stored ordinal back to a constant, so an ordinal outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        resultType = ResultType.values()[parcel.readInt()];
        message = (AlternateMessage) parcel.readSerializable();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if(o != null) {
            if (SplashScreenResult.class == o.getClass()) {
                SplashScreenResult that = (SplashScreenResult) o;

                if (message != null ? !message.equals(that.message) : that.message != null) {
                    return false;
                }
                if (resultType != that.resultType) {
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = resultType != null ? resultType.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SplashScreenResult{" +
                "resultType=" + resultType +
                ", message=" + message +
                '}';
    }

    public static final Creator CREATOR = new Creator() {
        public SplashScreenResult createFromParcel(Parcel in) {
            return new SplashScreenResult(in);
        }

        public SplashScreenResult[] newArray(int size) {
            return new SplashScreenResult[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // ordinal() is called directly, so a result built with a null type cannot be written.
        dest.writeInt(resultType.ordinal());
        dest.writeSerializable(message);
    }

    @Override
    public int compareTo(SplashScreenResult o) {
        // Compares only the type by declaration order, so DOWNLOAD_FAILED sorts before HOLIDAY.
        // The message is ignored, so two results that differ only in message compare as 0 even
        // though equals returns false.
        return this.getResultType().compareTo(o.getResultType());
    }

    public ResultType getResultType() {
        return resultType;
    }

    public AlternateMessage getMessage() {
        return message;
    }
}
