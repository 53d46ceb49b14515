create table if not exists emp (
  empno number(4) primary key,
  ename varchar2(10),
  sal number(7,2)
);
