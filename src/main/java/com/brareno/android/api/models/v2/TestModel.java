/*
 * A fixed-value Model subclass that passes a one-second duration to the Model constructor and
 * reports its simple class name as the model name. It has plain getters and setters over three
 * private fields.
 */
package com.brareno.android.api.models.v2;

import org.joda.time.Duration;

public class TestModel extends Model {
    /**
     * Taken from the class itself, so it is "TestModel" and tracks a rename of the class.
     */
    public static final String MODEL_NAME = TestModel.class.getSimpleName();

    private static final Duration mTestPurgeDuration = Duration.standardSeconds(1);
    
    private int mId;
    private String mSomething;
    @SuppressWarnings("unused")
    private float mNum;

    /**
     * Every new instance starts with id 57 and the same text and number until a setter changes
     * them.
     */
    public TestModel(){
        super(mTestPurgeDuration);
        mId = 57;
        mSomething = "some string";
        mNum = 3.76f;
    }
    
    @Override
    public String getModelName() {
        return MODEL_NAME;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    @SuppressWarnings("unused")
    public String getSomething() {
        return mSomething;
    }

    @SuppressWarnings("unused")
    public void setSomething(String something) {
        mSomething = something;
    }

    @SuppressWarnings("unused")
    public float getNum() {
        return mNum;
    }

    @SuppressWarnings("unused")
    public void setNum(float num) {
        mNum = num;
    }
}
