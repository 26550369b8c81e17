// Stand-in for the obfuscated DatePicker DPBaseTheme (library not served): the default colours.
package cn.aigestudio.datepicker.a.d;

public class a_2 extends d {
    @Override
    public int a() {
        return 0xFFFFFFFF;
    }

    @Override
    public int b() {
        return 0x44000000;
    }

    @Override
    public int c() {
        return 0xFFF37B7A;
    }

    @Override
    public int d() {
        return 0xEEFFFFFF;
    }

    @Override
    public int e() {
        return 0x88F37B7A;
    }

    @Override
    public int f() {
        return 0xFFFFFFFF;
    }

    @Override
    public int g() {
        return 0xEE333333;
    }

    @Override
    public int h() {
        return 0xEE333333;
    }

    @Override
    public int i() {
        return 0xEEC08AA4;
    }

    @Override
    public int j() {
        return 0xEEF78082;
    }

    @Override
    public int k() {
        return 0x80FED6D6;
    }
}
